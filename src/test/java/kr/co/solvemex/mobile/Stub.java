package kr.co.solvemex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in servers, and the main looper driven while the app waits for them. */
public final class Stub {

    private Stub() {
    }

    /** The stand-in servers, started once and put back to their seed. */
    public static StubServer server() throws Exception {
        StubServer s = StubServer.start();
        synchronized (s.store) {
            s.store.seed();
            s.log.clear();
        }
        return s;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
