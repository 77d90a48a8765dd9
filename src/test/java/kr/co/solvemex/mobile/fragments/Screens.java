package kr.co.solvemex.mobile.fragments;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fragments.contact.BaseContactListFragment;
import kr.co.solvemex.mobile.fragments.contact.TagListFragment;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import stub.server.StubServer;

/** The schedule and contact tests' way through the app's screens, as its user goes. */
public final class Screens {

    public static StubServer server;
    /** The intent of the last activity taken by {@link #next}. */
    public static Intent started;

    private Screens() {
    }

    /**
     * The app from its start (Stub.start()), once the last test's background work is over; then the
     * drawer's top menu of that title is opened.
     */
    public static MainActivity start(String menu) throws Exception {
        // The database helper is static and some screens never release it: a new test's app would
        // keep the last one's database once that test's background work is over.
        untilLater(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        MainActivity main = Stub.start();
        server = StubServer.start();
        main.findViewById(R.id.action_menu_btn).performClick();
        RecyclerView menus = main.findViewById(R.id.parent_menu);
        // the drawer first opens the first menu's first entry by itself
        untilLater(() -> row(menus, menu) != null && main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container) != null);
        row(menus, menu).findViewById(R.id.base_layout).performClick();
        return main;
    }

    /** Drops the requests still on their way, so that no answer reaches the next test's app. */
    public static void end() {
        MyVolley.getRequestQueue().cancelAll(request -> true);
    }

    /** Picks an entry of the drawer's second list. */
    public static void secondMenu(MainActivity main, String name) {
        ListView second = main.findViewById(R.id.side_second_menu);
        int at = untilGiven(() -> {
            for (int i = 0; i < second.getAdapter().getCount(); i++) {
                if (name.equals(((SecondMenuItem) second.getAdapter().getItem(i)).name)) return i;
            }
            return null;
        });
        second.performItemClick(second.getAdapter().getView(at, null, second), at, at);
    }

    /** Opens a list of the drawer's contacts menu; returns it once loaded. */
    public static ListView contacts(MainActivity main, String list) {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
        secondMenu(main, list);
        return untilGiven(() -> {
            Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
            View v = now == before || !(now instanceof BaseContactListFragment || now instanceof TagListFragment) ? null : now.getView();
            View loading = v == null ? null : v.findViewById(R.id.loading_view);
            if (loading == null || loading.getVisibility() == View.VISIBLE) return null;
            return v.findViewById(R.id.list_view) != null ? v.findViewById(R.id.list_view) : v.findViewById(R.id.tag_list);
        });
    }

    /** The contacts list's sync menu, waited on until the list is loaded again. */
    public static void sync(MainActivity main) {
        main.findViewById(9805).performClick();
        Dialog progress = untilGiven(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? ShadowDialog.getLatestDialog() : null);
        untilLater(() -> !progress.isShowing() && main.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
    }

    /** Puts personal contacts of the logged-in user in the stand-in's address book. */
    public static void addPersonal(String... names) throws Exception {
        synchronized (server.store) {
            for (String name : names) {
                server.store.list("addr_contacts").add(new JSONObject().put("no", server.store.nextNo()).put("type", "P").put("owner", 1001)
                        .put("name", name).put("email", "").put("company", "").put("tel", "").put("cell", "").put("tag", "")
                        .put("memo", "").put("label", "0"));
            }
        }
    }

    /** The names a contact list shows, in order. */
    public static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return out;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static List<View> all(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A shown text view with this text (the drawer counts as shown: nothing slides here). */
    public static TextView find(View root, String text) {
        for (View v : all(root, new ArrayList<>())) {
            if (v instanceof TextView && (v.isShown() || inDrawer(v)) && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        return null;
    }

    private static boolean inDrawer(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getId() == R.id.leftSlideMenu) return true;
        }
        return false;
    }

    /** The list row (a child of a RecyclerView or ListView) that shows this text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    /** The activity the given one started, built from the app's own intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        started = untilGiven(() -> shadowOf(from).getNextStartedActivity());
        return build(type, started);
    }

    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it. */
    public static void back(Activity parent, Intent asked, Activity child) {
        untilLater(child::isFinishing);
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        untilLater(() -> true);
    }

    /** Opens the action bar's overflow and picks the named entry. */
    public static void more(Activity a, String name) {
        a.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View v : all(popup, new ArrayList<>())) {
            for (int i = 0; v instanceof ListView && i < ((ListView) v).getAdapter().getCount(); i++) {
                ListView list = (ListView) v;
                if (name.equals(((SimpleMenu) list.getAdapter().getItem(i)).name)) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    untilLater(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError(name);
    }

    /** A copy of the stand-in server's stored object of that list whose field has this value, or null. */
    public static JSONObject stored(String list, String field, String value) {
        synchronized (server.store) {
            for (JSONObject o : server.store.list(list)) {
                if (value.equals(o.optString(field))) {
                    try {
                        return new JSONObject(o.toString());
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }

    /** Waits until the value is there, and gives it. */
    @SuppressWarnings("unchecked")
    public static <T> T untilGiven(Supplier<T> value) {
        Object[] out = new Object[1];
        Stub.untilLater(() -> (out[0] = value.get()) != null);
        return (T) out[0];
    }
}
