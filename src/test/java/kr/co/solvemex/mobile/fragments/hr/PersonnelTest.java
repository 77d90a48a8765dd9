/*
 * Robolectric tests of the personnel screens in the main activity. They browse the organization
 * list level by level, open a person (one's own record leads to my info, anyone else to a detail
 * screen with a call button), search by name, and change my info, including a new profile image.
 * start and next from ContactDetailTest launch the main activity and build the activity it started
 * next. The shown fragment is found in the main content container, and level() waits until its
 * list shows exactly the expected names. Server records are checked through person(), which copies
 * a record while holding the store's lock.
 */
package kr.co.solvemex.mobile.fragments.hr;

import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.PersonnelDetailActivity;
import kr.co.solvemex.mobile.activities.PersonnelModifyActivity;
import kr.co.solvemex.mobile.activities.PersonnelMyInfoActivity;
import stub.server.StubServer;

/** Personnel list, search and detail; my info and its change. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelTest {

    private static Fragment shown(MainActivity main) {
        // The fragment in the main content container is the screen now shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
    }

    /** Waits for a list level whose rows are the given names, and returns that list. */
    private static ListView level(MainActivity main, String... names) {
        untilLater(() -> {
            // The wait goes on while another fragment, or a list fragment whose view is not
            // created yet, is shown.
            if (!(shown(main) instanceof PersonnelListFragment) || shown(main).getView() == null) return false;
            ListView list = shown(main).getView().findViewById(R.id.personal_list_view);
            // The laid-out row count must equal the number of names, and each name must match in
            // order, so extra or missing rows keep the wait going.
            if (list.getChildCount() != names.length) return false;
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(((TextView) list.getChildAt(i).findViewById(R.id.personnel_list_item_name_text)).getText().toString())) return false;
            }
            return true;
        });
        // This is the list of the fragment that matched the names.
        return shown(main).getView().findViewById(R.id.personal_list_view);
    }

    @Test
    public void browseSearchAndOpenAPerson() throws Exception {
        MainActivity main = start();
        // goSecondMenu opens the personnel list directly by its tags, without clicking through the
        // drawer.
        main.getSideMenu().goSecondMenu("ORG_LINK", "personnel_type_list");
        ListView root = level(main, "Sales", "Development");
        root.performItemClick(root.getChildAt(0), 0, 0);
        ListView sales = level(main, "Kim Minsu", "Lee Jiyoung");
        sales.performItemClick(sales.getChildAt(0), 0, 0); // one's own record is one's info
        // One's own row starts PersonnelMyInfoActivity instead of the detail screen.
        assertEquals(PersonnelMyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        sales.performItemClick(sales.getChildAt(1), 1, 1);
        PersonnelDetailActivity detail = next(main, PersonnelDetailActivity.class);
        TextView name = detail.findViewById(R.id.hr_user_info_name_text);
        // The name is filled in later, so the test waits for any text before comparing.
        untilLater(() -> name.length() > 0);
        assertEquals("Lee Jiyoung", name.getText().toString());
        assertEquals("Staff/Sales", ((TextView) detail.findViewById(R.id.hr_user_info_position_text)).getText().toString());
        // The call button starts an intent with a tel: URI for the person's number.
        detail.findViewById(R.id.hr_user_info_call_btn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:010-1234-1002", call.getDataString());

        // The search is run from the main activity's list, not from the detail screen. level()
        // then waits for a single result row.
        main.findViewById(PersonnelListFragment.ID_SEARCH).performClick();
        TextView search = main.findViewById(R.id.search_text);
        search.setText("Park");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        level(main, "Park Junho");
    }

    /** The values of the my-info rows now shown (title → value). */
    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.info_data_recycler_view);
        StringBuilder out = new StringBuilder();
        // A missing recycler gives "", so a wait can poll this before the my-info screen is laid
        // out.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Each value is followed by '|', so a contains check that ends in '|' matches a whole
            // value.
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.value_textview)).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void myInfoChangedWithANewProfileImage() throws Exception {
        MainActivity main = start();
        StubServer server = StubServer.start();
        main.getSideMenu().goSecondMenu("ORG_LINK", "personnel_type_myinfo");
        untilLater(() -> rows(main).contains("010-1234-1001|"));
        assertEquals("Kim Minsu", ((TextView) main.findViewById(R.id.hr_user_info_name_text)).getText().toString());

        // The modify action opens the form as a new activity, built by next().
        main.findViewById(PersonnelMyInfoFragment.ID_MODIFY).performClick();
        PersonnelModifyActivity form = next(main, PersonnelModifyActivity.class);

        // the profile image: the gallery asked for, its pick handed back as the app routes results
        form.findViewById(R.id.hr_modify_profile_set_btn).performClick();
        // Item 0 of the image choice starts ImageSelectActivity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File photo = new File(form.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes(StandardCharsets.US_ASCII));
        // The pick is returned with the file's path in the "profile" extra.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("profile", photo.getPath()));
        // The wait ends when the stub's log records the profile image being fetched for 1001.
        untilLater(() -> logged("GET /INSA/profileImage/1001"));
        JSONObject me = person(server, 1001);
        // The server stores the image as Base64. Its decoded bytes start with the bytes written to
        // the file.
        assertTrue(new String(Base64.getDecoder().decode(me.getString("image")), StandardCharsets.US_ASCII).startsWith("jpeg-bytes"));

        ((EditText) form.findViewById(R.id.hr_modify_cell_phone_number_edit)).setText("01099998888");
        ((EditText) form.findViewById(R.id.hr_modify_etc_info_edit)).setText("Sales of the north");
        // Saving closes the form and shows the saved toast. The record is then read again from the
        // server.
        form.findViewById(PersonnelModifyFragment.ID_SAVE).performClick();
        untilLater(form::isFinishing);
        assertEquals("Your information was saved.", ShadowToast.getTextOfLatestToast());
        me = person(server, 1001);
        assertEquals("01099998888", me.getString("cell"));
        assertEquals("Sales of the north", me.getString("introduce"));
    }

    /** A phone number typed before a new profile image is uploaded stays in the form and is the one saved. */
    @Test
    public void myInfoEditTypedBeforeAProfileImageUploadIsKept() throws Exception {
        MainActivity main = start();
        StubServer server = StubServer.start();
        main.getSideMenu().goSecondMenu("ORG_LINK", "personnel_type_myinfo");
        untilLater(() -> rows(main).contains("010-1234-1001|"));
        main.findViewById(PersonnelMyInfoFragment.ID_MODIFY).performClick();
        PersonnelModifyActivity form = next(main, PersonnelModifyActivity.class);
        EditText cell = form.findViewById(R.id.hr_modify_cell_phone_number_edit);
        // The phone number is typed before the profile image result arrives.
        cell.setText("01099998888");

        form.findViewById(R.id.hr_modify_profile_set_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        File photo = new File(form.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes(StandardCharsets.US_ASCII));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("profile", photo.getPath()));
        untilLater(() -> logged("GET /INSA/profileImage/1001"));
        // The image result leaves the typed number in the field.
        assertEquals("01099998888", cell.getText().toString());

        form.findViewById(PersonnelModifyFragment.ID_SAVE).performClick();
        untilLater(form::isFinishing);
        assertEquals("01099998888", person(server, 1001).getString("cell"));
    }

    /**
     * The record is copied by reparsing its text while holding the lock, so the assertions read a
     * snapshot. A missing seq throws an AssertionError.
     */
    private static JSONObject person(StubServer server, long seq) throws Exception {
        synchronized (server.store) {
            for (JSONObject p : server.store.list("hr_people")) if (p.getLong("seq") == seq) return new JSONObject(p.toString());
        }
        throw new AssertionError("no person " + seq);
    }
}
