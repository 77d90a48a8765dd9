/*
 * Drives the zipcode finder from the my-info edit form. openMyInfoForm goes from the drawer to my
 * info and then to the modify screen. search opens ZipcodeFindActivity from that form and runs a
 * query. The tests check the paged result list, the picked address handed back to the form as an
 * activity result, and the service's message when nothing matches. start and next come from
 * ContactDetailTest.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.PersonnelModifyActivity;
import kr.co.solvemex.mobile.activities.ZipcodeFindActivity;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;

/** The zipcode find of the my-info form, through the postal address service. */
@RunWith(RobolectricTestRunner.class)
public class ZipcodeTest {

    /** My info from the drawer's personnel menu, then its edit menu once the info is shown. */
    private static PersonnelModifyActivity openMyInfoForm(MainActivity main) {
        // Opens the my-info page by its first-menu and second-menu tags.
        main.getSideMenu().goSecondMenu("ORG_LINK", "personnel_type_myinfo");
        // The modify button is clicked only once the name view exists and is non-empty.
        untilLater(() -> main.findViewById(R.id.hr_user_info_name_text) != null
                && ((TextView) main.findViewById(R.id.hr_user_info_name_text)).length() > 0);
        main.findViewById(PersonnelMyInfoFragment.ID_MODIFY).performClick();
        return next(main, PersonnelModifyActivity.class);
    }

    /**
     * The form and the finder use the same button id. The click on the form opens the finder, and
     * the click on the finder runs the query that was typed.
     */
    private static ZipcodeFindActivity search(PersonnelModifyActivity form, String query) {
        form.findViewById(R.id.hr_modify_find_zipcode_btn).performClick();
        ZipcodeFindActivity find = next(form, ZipcodeFindActivity.class);
        ((EditText) find.findViewById(R.id.find_zipcode_query_edit)).setText(query);
        find.findViewById(R.id.hr_modify_find_zipcode_btn).performClick();
        return find;
    }

    @Test
    public void findPageAndPickAnAddressForMyInfo() throws Exception {
        MainActivity main = start();
        PersonnelModifyActivity form = openMyInfoForm(main);
        ZipcodeFindActivity find = search(form, "서울특별시");
        // The form's request intent is kept so that receiveResult below can match the finder's
        // result to it.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        ListView list = find.findViewById(R.id.zipcode_list);
        // Both the adapter count and the laid-out child count must be 3 before child 0 is read.
        untilLater(() -> list.getCount() == 3 && list.getChildCount() == 3);
        assertEquals("06236", ((TextView) list.getChildAt(0).findViewById(R.id.zipcode_text)).getText().toString());
        // The page layout is visible on the first page. The next button must then show a second
        // page of two results.
        assertEquals(View.VISIBLE, find.findViewById(R.id.zipcode_page_layout).getVisibility());
        find.findViewById(R.id.zipcode_next_btn).performClick();
        untilLater(() -> list.getCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("07327", ((TextView) row.findViewById(R.id.zipcode_text)).getText().toString());
        // Tapping the lot-number address of row 1 picks that result for the form.
        row.findViewById(R.id.zipcode_result_jibun_layout).performClick();

        // The finder's result code and intent are handed to the form by hand through its shadow.
        shadowOf(form).receiveResult(request, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        // The picked zipcode 07327 fills the zipcode field, and its lot-number address fills the
        // home address field.
        assertEquals("07327", ((EditText) form.findViewById(R.id.hr_modify_homde_address_zipcode_edit)).getText().toString());
        assertEquals("서울특별시 영등포구 여의도동 22", ((EditText) form.findViewById(R.id.hr_modify_home_address_edit)).getText().toString());
    }

    @Test
    public void noMatchShowsTheServiceMessage() throws Exception {
        MainActivity main = start();
        ZipcodeFindActivity find = search(openMyInfoForm(main), "제주특별자치도");
        // ProgressDialog is itself an AlertDialog, so the wait skips a progress dialog and stops
        // only at the message dialog.
        untilLater(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("No address matches the query.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no match, the result area stays hidden.
        assertEquals(View.GONE, find.findViewById(R.id.zipcode_search_result_layout).getVisibility());
    }

    /** A new search with no match takes the earlier search's results off the screen. */
    @Test
    public void aNewSearchWithNoMatchHidesTheEarlierResults() throws Exception {
        MainActivity main = start();
        ZipcodeFindActivity find = search(openMyInfoForm(main), "서울특별시");
        ListView list = find.findViewById(R.id.zipcode_list);
        // The first query must show three results before the second query is typed.
        untilLater(() -> list.getCount() == 3);

        ((EditText) find.findViewById(R.id.find_zipcode_query_edit)).setText("제주특별자치도");
        find.findViewById(R.id.hr_modify_find_zipcode_btn).performClick();
        untilLater(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("No address matches the query.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The result area must be hidden again, even though the earlier query had filled the list
        // with three rows.
        assertEquals(View.GONE, find.findViewById(R.id.zipcode_search_result_layout).getVisibility());
    }
}
