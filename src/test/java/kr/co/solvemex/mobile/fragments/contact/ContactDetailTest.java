/*
 * Opens the personal contact list through the app's side menu, syncs it, and then drives a
 * contact's detail screen and the list's several-contact action mode. The start helpers give a
 * main screen with window focus and are shared with the edit tests, together with openSyncedList,
 * row and next. Actions are checked by the intents they start: dial and SMS links, and the mail
 * writer with its receivers.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.ContactDetailActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import stub.server.StubServer;

/** A contact's detail from the personal list; call, SMS or mail one contact or several. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    /** Stub.start(), its main screen focused as a shown window is. */
    public static MainActivity start() throws Exception {
        // The seed does nothing, so the server keeps its default contacts.
        return start(s -> { });
    }

    /** The same, with the server's seed changed before the login. */
    public static MainActivity start(Consumer<StubServer> seed) throws Exception {
        // Gives the main screen window focus, as a shown window would have, once login is done.
        return Stub.start(seed).windowFocusChanged(true).get();
    }

    /** The app's own second-menu navigation to a contact list, then its sync menu. */
    static ListView openSyncedList(MainActivity main, String type) {
        // The same call the app's own second-menu links make, with the contacts group and the list
        // type to show.
        main.getSideMenu().goSecondMenu("ADDR_LINK", type);
        untilLater(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container) instanceof BaseContactListFragment);
        // Syncing fills the list from the server; the wait below needs both adapter items and
        // laid-out rows, since row reads only child views.
        main.findViewById(9805).performClick();
        ListView list = main.findViewById(R.id.list_view);
        untilLater(() -> list.getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The row showing the named contact. */
    static View row(ListView list, String name) {
        // Only laid-out children are searched, so a contact scrolled off the screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) return v;
        }
        // A missing row fails the test at once instead of returning null.
        throw new AssertionError("no row " + name);
    }

    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails with a null pointer if nothing was started, and fails the assert if another
        // activity was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Returns null if the click started nothing.
     */
    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailFromTheListCallsTextsAndMailsOneOrSeveral() throws Exception {
        MainActivity main = start();
        ListView list = openSyncedList(main, "contact_type_private");

        row(list, "Jung Hoseok").performClick();
        ContactDetailActivity detail = next(main, ContactDetailActivity.class);
        TextView memo = detail.findViewById(R.id.contact_memo);
        untilLater(() -> "Purchasing team".equals(memo.getText().toString())); // only the server copy has the memo
        assertEquals("hoseok@client.example", ((TextView) detail.findViewById(R.id.contact_mail)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.contact_phone_box).getVisibility());

        // Without a phone number only the cell phone is used: the phone box is gone and both the
        // call and the SMS go to the cell.
        Intent call = clicked(detail, R.id.contact_cell_icon);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-4444-5555", call.getDataString());
        assertEquals("sms:010-4444-5555", clicked(detail, R.id.contact_msg_icon).getDataString());
        Intent mail = clicked(detail, R.id.contact_mail_icon);
        assertEquals(MailWriteActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("Jung Hoseok <hoseok@client.example>", mail.getStringExtra("MAIL_RECEIVER_LIST"));

        // several: two rows checked, then SMS from the action mode's popup
        row(list, "Choi Yuna").findViewById(R.id.checker).performClick();
        row(list, "Han Sora").findViewById(R.id.checker).performClick();
        // Position 1 of the popup is the SMS entry. The message goes to both checked contacts'
        // cell numbers, joined with a semicolon and a space.
        main.findViewById(-2).performClick();
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.contents);
        popup.performItemClick(null, 1, 0);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:010-2222-3333; 010-6666-7777", sms.getDataString());
    }
}
