package kr.co.solvemex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.service.RepositoryContainer;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in servers, and the main looper driven while the app waits for them. */
public final class Stub {

    /** The request queue of the previous test's application. */
    private static RequestQueue sLastQueue;

    private Stub() {
    }

    /**
     * The stand-in servers, started once and put back to their seed. Each test is a fresh install,
     * but the tests share one process: the database helper and the drawer's menu repository that
     * the previous test left in static fields are dropped too, and its requests still under way
     * are cancelled so that their answers reach no screen of this test.
     */
    public static StubServer server() throws Exception {
        if (sLastQueue != null && sLastQueue != MyVolley.getRequestQueue()) {
            sLastQueue.cancelAll(request -> true);
            sLastQueue.stop();
        }
        sLastQueue = MyVolley.getRequestQueue();
        OpenHelperManager.setHelper(null);
        Field repositories = RepositoryContainer.class.getDeclaredField("INSTANCE");
        repositories.setAccessible(true);
        repositories.set(null, null);
        StubServer s = StubServer.start();
        synchronized (s.store) {
            s.store.seed();
            s.log.clear();
        }
        return s;
    }

    /**
     * The app as its user starts it: LoginActivity from the launcher, the login form filled in as
     * kim@example.org, then the MainActivity it starts, created and waiting for its drawer's menus.
     */
    public static MainActivity start() throws Exception {
        StubServer s = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> s.log.contains("GET /pns/v2/Version") && login.findViewById(R.id.port_login_button).isEnabled());
        ((EditText) login.findViewById(R.id.loginname)).setText("kim@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("pass1234");
        ((Button) login.findViewById(R.id.port_login_button)).performClick();
        Intent[] main = new Intent[1];
        until(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        until(() -> s.log.contains("GET /personal/menu/mobile"));
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 60 seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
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
