/*
 * Adds, modifies and deletes personal contacts on the contact list screen, and checks the toasts,
 * the server's stored copies and the refreshed views. Tests reuse ContactDetailTest's start,
 * openSyncedList, row and next. Forms are saved through save, which gives the form's result back
 * to the screen that opened it for a result, just as the system would, so that screen refreshes.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.openSyncedList;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ContactAddOrModifyActivity;
import kr.co.solvemex.mobile.activities.ContactDetailActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import stub.server.StubServer;

/** Add or modify a contact; delete contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {


    /** A copy of the stand-in's contact of that name, or null. */
    private static JSONObject stored(StubServer s, String name) throws Exception {
        // Read under the store's lock. The object is parsed again from its text, so the test keeps
        // a copy that later server changes don't touch.
        synchronized (s.store) {
            for (JSONObject c : s.store.list("addr_contacts")) if (name.equals(c.optString("name"))) return new JSONObject(c.toString());
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Saves the form and hands its result back to the screen that opened it. */
    private static void save(Activity opener, ContactAddOrModifyActivity form) {
        // The request that opened the form is needed to route the result, so it is taken from the
        // opener before saving.
        Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
        form.findViewById(10002).performClick();
        // The result code and data are only final once the form has finished after the server's
        // answer.
        untilLater(form::isFinishing);
        shadowOf(opener).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void addThenModifyAContact() throws Exception {
        MainActivity main = start();
        StubServer server = StubServer.start();
        ListView list = openSyncedList(main, "contact_type_private");

        main.findViewById(9801).performClick();
        ContactAddOrModifyActivity add = next(main, ContactAddOrModifyActivity.class);
        type(add, R.id.name, "Kang Jiwoo");
        type(add, R.id.contact_mail, "jiwoo@client.co.kr");
        type(add, R.id.contact_cell, "010-5555-1212");
        type(add, R.id.contact_tag, "Client");
        // Saving with only the name, mail, cell and tag typed must store a contact of type P on
        // the server.
        save(main, add);
        assertEquals(add.getString(R.string.contact_add_success), ShadowToast.getTextOfLatestToast());
        JSONObject added = stored(server, "Kang Jiwoo");
        assertEquals("jiwoo@client.co.kr", added.getString("email"));
        assertEquals("P", added.getString("type"));
        // The seeded list has three contacts, so the new one makes four once the list refreshes.
        untilLater(() -> list.getCount() == 4);

        row(list, "Kang Jiwoo").performClick();
        ContactDetailActivity detail = next(main, ContactDetailActivity.class);
        // The detail loads the full contact from the server; editing before that answer would open
        // the form without the server's fields.
        untilLater(() -> logged("POST /api/rest/ADDRESS/get"));
        detail.findViewById(10001).performClick();
        ContactAddOrModifyActivity modify = next(detail, ContactAddOrModifyActivity.class);
        EditText cell = modify.findViewById(R.id.contact_cell);
        // The form fills its fields in the background, so it is edited only after the stored cell
        // number shows.
        untilLater(() -> "010-5555-1212".equals(cell.getText().toString()));
        type(modify, R.id.contact_memo, "Met at the fair");
        type(modify, R.id.contact_company, "Client Co.");
        // The result goes back to the detail screen, which then shows the new memo and the
        // company.
        save(detail, modify);
        assertEquals(modify.getString(R.string.contact_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Met at the fair", stored(server, "Kang Jiwoo").getString("memo"));
        TextView memo = detail.findViewById(R.id.contact_memo);
        untilLater(() -> "Met at the fair".equals(memo.getText().toString()));
        assertEquals("Client Co.", ((TextView) detail.findViewById(R.id.info)).getText().toString());
    }

    /** The form's own check, then the server's refusal of a second copy of the same contact. */
    @Test
    public void addRefusesABadMailThenADuplicate() throws Exception {
        MainActivity main = start();
        StubServer server = StubServer.start();
        openSyncedList(main, "contact_type_private");
        ContactAddOrModifyActivity first = openAdd(main);
        // A mail without an at sign is refused by the form itself: there is a toast and no add
        // request reaches the server.
        type(first, R.id.contact_mail, "jiwoo.client.co.kr");
        first.findViewById(10002).performClick();
        assertEquals(first.getString(R.string.invalid_contact_mail), ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /api/rest/ADDRESS/add"));
        type(first, R.id.contact_mail, "jiwoo@client.co.kr");
        first.findViewById(10002).performClick();
        // Once the mail is fixed, the same form saves and closes.
        untilLater(first::isFinishing);

        ContactAddOrModifyActivity second = openAdd(main);
        type(second, R.id.contact_mail, "jiwoo@client.co.kr");
        second.findViewById(10002).performClick();
        // A second contact with the same name and mail is refused by the server; the form shows
        // the collision toast and stays open.
        untilLater(() -> second.getString(R.string.contact_collision).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    private static ContactAddOrModifyActivity openAdd(MainActivity main) {
        // Every form opened this way already has the same name, so tests only type the differing
        // fields.
        main.findViewById(9801).performClick();
        ContactAddOrModifyActivity add = next(main, ContactAddOrModifyActivity.class);
        type(add, R.id.name, "Kang Jiwoo");
        return add;
    }

    @Test
    public void deleteTheCheckedContacts() throws Exception {
        MainActivity main = start();
        StubServer server = StubServer.start();
        ListView list = openSyncedList(main, "contact_type_private");

        row(list, "Choi Yuna").findViewById(R.id.checker).performClick();
        row(list, "Han Sora").findViewById(R.id.checker).performClick();
        main.findViewById(9802).performClick();
        // The confirmation toast comes first. The list drops the two rows at once, from three down
        // to one, before the server has answered.
        assertEquals(main.getString(R.string.remove_contact, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        // The success toast then confirms that the server deleted both contacts, while the
        // unchecked contact is kept.
        untilLater(() -> main.getString(R.string.remove_contact_success, 2).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored(server, "Choi Yuna"));
        assertNull(stored(server, "Han Sora"));
        assertTrue(stored(server, "Jung Hoseok") != null);
    }
}
