package kr.co.solvemex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fragments.mail.BaseMailListFragment;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.service.RepositoryContainer;
import kr.co.solvemex.mobile.util.EAListSingleton;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.SolvemexEventBus;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import stub.server.StubServer;

/** Test helper: the stand-in servers, and the main looper driven while the app waits for them. */
public final class Stub {

    /** The stand-in servers, once started. */
    private static StubServer sServer;
    /** The request queue of the previous test's application. */
    private static RequestQueue sLastQueue;
    /** The app's requests not yet answered. */
    private static AtomicInteger sInFlight;

    private Stub() {
    }

    /**
     * The stand-in servers, started once and put back to their seed. Each test is a fresh install,
     * but the tests share one process: the database helper, the drawer's menu repository, the event
     * bus, FirebaseApp and the shared lists that the previous test left in static fields are dropped too, and its
     * requests still under way are cancelled so that their answers reach no screen of this test.
     */
    public static StubServer server() throws Exception {
        if (sLastQueue != null && sLastQueue != MyVolley.getRequestQueue()) {
            sLastQueue.cancelAll(request -> true);
            sLastQueue.stop();
        }
        sLastQueue = MyVolley.getRequestQueue();
        AtomicInteger inFlight = new AtomicInteger();
        sInFlight = inFlight;
        sLastQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
        OpenHelperManager.setHelper(null);
        for (Field f : new Field[]{RepositoryContainer.class.getDeclaredField("INSTANCE"),
                SolvemexEventBus.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        EAListSingleton.INSTANCE.setList(new ArrayList<>());
        EAListSingleton.INSTANCE.setApprovalListFragment(null);
        MailListSingleton.INSTANCE.setList(new ArrayList<>());
        MailListSingleton.INSTANCE.setMailListFragment(null);
        MailListSingleton.INSTANCE.setMailBoxList(null);
        // Android creates the manifest's providers as the process starts; Robolectric only when asked
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        StubServer s = sServer = StubServer.start();
        synchronized (s.store) {
            s.store.seed();
            s.log.clear();
        }
        return s;
    }

    /**
     * The app as its user starts it: LoginActivity from the launcher, the login form filled in as
     * kim@example.org, then the MainActivity it starts, created, with its drawer's menus and first
     * screen loaded.
     */
    public static MainActivity start() throws Exception {
        return start(server -> { }).get();
    }

    /** The same, with the stand-in servers changed after their reset and before the login. */
    public static ActivityController<MainActivity> start(Consumer<StubServer> change) throws Exception {
        return start("kim", change);
    }

    /** The same, logged in as another of the stand-in's users (their login name, e.g. "park"). */
    public static ActivityController<MainActivity> start(String user, Consumer<StubServer> change) throws Exception {
        StubServer s = server();
        synchronized (s.store) {
            change.accept(s);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> logged("GET /pns/v2/Version") && login.findViewById(R.id.port_login_button).isEnabled());
        ((EditText) login.findViewById(R.id.loginname)).setText(user + "@example.org");
        ((EditText) login.findViewById(R.id.password)).setText(locked(() -> s.store.byLogin(user).password));
        ((Button) login.findViewById(R.id.port_login_button)).performClick();
        Intent[] main = new Intent[1];
        until(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        // the drawer puts its first screen in after a short delay; a mail list then asks for its mails
        untilLater(() -> logged("GET /personal/menu/mobile")
                && activity.get().getSupportFragmentManager().findFragmentById(R.id.main_contents_container) != null);
        untilLater(() -> sInFlight.get() == 0 && (!(activity.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_contents_container) instanceof BaseMailListFragment)
                || locked(() -> s.log.stream().anyMatch(line -> line.endsWith("getMailList")))));
        return activity;
    }

    /**
     * Waits until the app's requests and background tasks are done and their answers have reached
     * it. Robolectric clears the application before the next test starts, and an answer posted to
     * the main looper after that would run without one.
     */
    static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AtomicInteger requests = sLastQueue == MyVolley.getRequestQueue() ? sInFlight : new AtomicInteger();
        untilLater(() -> requests.get() == 0 && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
    }

    /** Reads or changes the stand-in's state under its lock, as the server's own threads do. */
    public static <T> T locked(Supplier<T> read) {
        synchronized (sServer.store) {
            return read.get();
        }
    }

    /** Whether the stand-in has answered this request ("METHOD path"). */
    public static boolean logged(String request) {
        return locked(() -> sServer.log.contains(request));
    }

    /** Stub.until with the main looper's clock moving along, for the app's delayed steps. */
    public static void untilLater(BooleanSupplier condition) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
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
