/*
 * Robolectric tests of an approval document once it is opened. A row click in a box list starts an
 * intent; the test takes that intent and builds EAReadActivity from it, then drives the screen.
 * They cover the approval line and its details dialog, attachments and related documents, starring
 * that reaches the list's row, a document removed on the server, an image in the body given by a
 * full address, a link no app handles, comments and the history view, and file uploads within and
 * over the size limit. Results from pickers are handed back through receiveResult. Expected text
 * is checked against texts(), which joins the shown TextViews in layout order.
 */
package kr.co.solvemex.mobile.fragments.ea;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.ea.EAListTest.confirm;
import static kr.co.solvemex.mobile.fragments.ea.EAListTest.doc;
import static kr.co.solvemex.mobile.fragments.ea.EAListTest.open;
import static kr.co.solvemex.mobile.fragments.ea.EAListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.EAReadActivity;
import kr.co.solvemex.mobile.activities.EARelatedDocActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.EAListSingleton;
import stub.server.StubServer;

/** Reading a document, its comments, and its attachments and related documents. */
@RunWith(RobolectricTestRunner.class)
public class EAReadTest {

    /** The document of that title opened from the list of the drawer entry, loaded with its comments. */
    static EAReadActivity read(String tag, String title) throws Exception {
        MainActivity main = Stub.start();
        ListView list = open(main, tag);
        // Clicking the row's checkable layout opens the document. getNextStartedActivity returns
        // the intent the list started, and setup() takes the activity built from it through
        // create, start and resume.
        row(list, title).findViewById(R.id.approval_list_checkable_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EAReadActivity read = Robolectric.buildActivity(EAReadActivity.class, intent).setup().get();
        untilLater(() -> ((TextView) read.findViewById(R.id.approval_reply_count)).length() > 0); // both comment lists are in
        return read;
    }

    static RecyclerView replies(Activity a) {
        return a.findViewById(R.id.approval_reply_viewer);
    }

    /** The texts of the shown views, one a line. */
    static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        texts(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // Hidden subtrees are skipped whole and empty TextViews are left out. The walk is
        // depth-first, so lines follow layout order, and a check with several newlines in a row
        // can test their order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    @Test
    public void readShowsTheDocumentItsLineAndFilesAndStarsIt() throws Exception {
        StubServer s = StubServer.start();
        EAReadActivity read = read("W", "Quarterly sales report");
        String shown = texts(read);
        // Each approver's name is followed by their status, in the order of the approval line.
        assertTrue(shown, shown.contains("Lee Jiyoung\nDrafted\nKim Minsu\nWaiting\nPark Junho\nScheduled\n"));
        assertTrue(shown, shown.contains("summary.txt") && shown.contains("sales-q1.txt") && shown.contains("Please review by Friday."));
        ViewGroup line = read.findViewById(R.id.approval_line_content_wrapper);
        line.getChildAt(2).performClick(); // an approver's details
        // The details dialog is titled with the approver's name, and its message includes the
        // approver's position.
        assertEquals("Park Junho", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Director"));

        // A related document's row is named by that document's code. Clicking the row starts an
        // activity whose document_no extra equals the server's number for that document.
        attachment(read, doc(s, "Office supplies purchase", "code")).performClick(); // the related document
        assertEquals(doc(s, "Office supplies purchase", "no"), String.valueOf(shadowOf(read).getNextStartedActivity().getLongExtra("document_no", 0)));

        read.findViewById(R.id.approval_content_star).performClick();
        untilLater(() -> EAListSingleton.INSTANCE.getList().get(0).bIsStar); // the list's row too, once the server took it
        assertEquals("[1001]", doc(s, "Quarterly sales report", "stars"));
    }

    @Test
    public void aDocumentGoneMeanwhileShowsTheServerMessageAndCloses() throws Exception {
        StubServer s = StubServer.start();
        MainActivity main = Stub.start();
        ListView list = open(main, "W");
        // The document is removed after the list has loaded, so its row is still there while the
        // server no longer has it.
        synchronized (s.store) {
            s.store.list("ea.docs").removeIf(d -> d.optString("title").equals("Quarterly sales report"));
        }
        row(list, "Quarterly sales report").findViewById(R.id.approval_list_checkable_layout).performClick();
        EAReadActivity read = Robolectric.buildActivity(EAReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The read screen closes itself, and the server's message is shown as a toast.
        untilLater(read::isFinishing);
        assertEquals("The document does not exist.", ShadowToast.getTextOfLatestToast());
    }

    /** An image the document's body gives by a full https address is shown from that address as it is. */
    @Test
    public void anImageWithAFullAddressIsShownFromIt() throws Exception {
        StubServer s = StubServer.start();
        MainActivity main = Stub.start();
        ListView list = open(main, "W");
        synchronized (s.store) {
            for (JSONObject d : s.store.list("ea.docs")) {
                // Only this document's body is replaced, with an img tag whose src is a full https
                // address.
                if (d.optString("title").equals("Quarterly sales report")) d.put("content", "<p><img src=\"https://cdn.example.org/chart.png\"></p>");
            }
        }
        row(list, "Quarterly sales report").findViewById(R.id.approval_list_checkable_layout).performClick();
        EAReadActivity read = Robolectric.buildActivity(EAReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = read.findViewById(R.id.approval_content);
        // The wait ends on the first loadDataWithBaseURL call whose data names the image.
        untilLater(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("chart.png"));
        String shown = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The src attribute reaches the WebView exactly as the body gave it.
        assertTrue(shown, shown.contains("<img src=\"https://cdn.example.org/chart.png\">"));
    }

    /** A link in the document's body that no installed app opens is ignored, and the document stays open. */
    @Test
    public void aLinkNoAppOpensLeavesTheDocumentOpen() throws Exception {
        EAReadActivity read = read("W", "Quarterly sales report");
        WebView web = read.findViewById(R.id.approval_content);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves a started intent, so a link that no installed app opens can be tested.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            // true means the WebViewClient takes the URL itself and the WebView does not load it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hwpviewer://open?doc=1"));
        } finally {
            // The setting is restored even when the assertion fails.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertTrue(!read.isFinishing());
    }

    @Test
    public void commentsAreAddedAndDeleted() throws Exception {
        StubServer s = StubServer.start();
        EAReadActivity read = read("W", "Quarterly sales report");
        ((TextView) read.findViewById(R.id.approval_reply_input_editor)).setText("Numbers checked.");
        read.findViewById(R.id.approval_reply_add_button).performClick();
        // Two rows means the comment that was already there plus the new one.
        untilLater(() -> replies(read).getChildCount() == 2);
        assertTrue(doc(s, "Quarterly sales report", "cmts").contains("Numbers checked."));
        assertTrue(texts(read).contains("Kim Minsu\n"));
        assertTrue(!replies(read).getChildAt(0).findViewById(R.id.approval_reply_delete_view).isShown()); // another's

        // Row 1 is the comment just added. Its delete view is shown, unlike on row 0.
        replies(read).getChildAt(1).findViewById(R.id.approval_reply_delete_view).performClick();
        confirm();
        untilLater(() -> replies(read).getChildCount() == 1);
        assertTrue(!doc(s, "Quarterly sales report", "cmts").contains("Numbers checked."));

        read.findViewById(R.id.approval_reply_type_system).performClick(); // the history instead
        // In the history view the first row's text is "Drafted".
        untilLater(() -> "Drafted".contentEquals(((TextView) replies(read).getChildAt(0).findViewById(R.id.approval_reply_comment_text)).getText()));
        // The comment input is hidden while the history is showing.
        assertTrue(!read.findViewById(R.id.approval_reply_input_editor).isShown());
    }

    /** Clicks the entry of that name in the action bar's overflow popup. */
    static void menu(Activity a, String name) {
        a.findViewById(-2).performClick();
        // The overflow opens a PopupWindow. Its content holds a ListView of SimpleMenu entries,
        // and every entry whose name matches is clicked.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contents);
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(((SimpleMenu) items.getItemAtPosition(i)).name)) items.performItemClick(null, i, i);
        }
    }

    /** The attachment row showing that name. */
    static View attachment(Activity a, String name) {
        ViewGroup rows = a.findViewById(R.id.approval_attach_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by the exact name text. null comes back when no row matches, and
            // the tests use that to check a row is gone.
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.approval_attach_name)).getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }

    /** A file of that name and size, uploaded through the menu's file choice. */
    static File upload(EAReadActivity read, String name, int size) throws Exception {
        // The file in the cache dir holds size bytes of 'x'. For example, 3000 bytes is shown as
        // "3 KB".
        File file = new File(read.getCacheDir(), name);
        Files.write(file.toPath(), "x".repeat(size).getBytes());
        menu(read, read.getString(R.string.ea_upload_attachment));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // a file
        // The file choice must start an ACTION_GET_CONTENT picker. Its result then carries the
        // file's URI.
        Intent pick = shadowOf(read).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(read).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload waits for a confirmation dialog.
        confirm();
        return file;
    }

    @Test
    public void filesAreUploadedAndDeleted() throws Exception {
        StubServer s = StubServer.start();
        EAReadActivity read = read("writer", "Team workshop plan");
        upload(read, "agenda.txt", 3000);
        // Both the summary line ("1 files (3 KB)") and the row's name followed by its size must be
        // shown.
        untilLater(() -> texts(read).contains("1 files (3 KB)\n") && texts(read).contains("agenda.txt\n3 KB"));
        assertTrue(doc(s, "Team workshop plan", "files").contains("agenda.txt"));

        attachment(read, "agenda.txt").findViewById(R.id.approval_attach_delete_btn).performClick();
        confirm();
        untilLater(() -> attachment(read, "agenda.txt") == null);
        assertTrue(!doc(s, "Team workshop plan", "files").contains("agenda.txt"));
    }

    @Test
    public void aFileOverTheServersLimitIsRefused() throws Exception {
        StubServer s = StubServer.start();
        EAReadActivity read = read("writer", "Team workshop plan");
        // 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over 10 MiB.
        upload(read, "video.txt", 10 * 1024 * 1024 + 1);
        untilLater(() -> "video.txt is too large to attach.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, attachment(read, "video.txt"));
        // Neither a row nor a server record is kept, so the document's files stay "[]".
        assertEquals("[]", doc(s, "Team workshop plan", "files"));
    }

    @Test
    public void relatedDocumentsAreAddedAndDeleted() throws Exception {
        StubServer s = StubServer.start();
        EAReadActivity read = read("writer", "Team workshop plan");
        menu(read, read.getString(R.string.ea_attachment_related_doc));
        Intent intent = shadowOf(read).getNextStartedActivityForResult().intent;
        // The related-document picker is built from the intent the read screen started for a
        // result.
        EARelatedDocActivity pick = Robolectric.buildActivity(EARelatedDocActivity.class, intent).setup().get();
        ListView list = pick.findViewById(R.id.approval_list_view);
        untilLater(() -> row(list, "Office supplies purchase") != null);
        row(list, "Office supplies purchase").findViewById(R.id.approval_list_checkable_layout).performClick();
        // The relate action appears only after a row has been checked.
        untilLater(() -> pick.findViewById(EARelatedDocFragment.ID_RELATE) != null && pick.findViewById(EARelatedDocFragment.ID_RELATE).isShown());
        pick.findViewById(EARelatedDocFragment.ID_RELATE).performClick();
        assertTrue(pick.isFinishing());

        // The picker's own result code and intent go back to the read screen, as if the picker had
        // returned. The read screen then asks for confirmation.
        shadowOf(read).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        confirm();
        String code = doc(s, "Office supplies purchase", "code");
        untilLater(() -> attachment(read, code) != null);
        // The workshop document's rel field now holds the related document's number.
        assertTrue(doc(s, "Team workshop plan", "rel").contains(doc(s, "Office supplies purchase", "no")));

        attachment(read, code).findViewById(R.id.approval_attach_delete_btn).performClick();
        confirm();
        untilLater(() -> attachment(read, code) == null);
        assertEquals("[]", doc(s, "Team workshop plan", "rel"));
    }
}
