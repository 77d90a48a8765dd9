/*
 * Drives the compose and read screens under Robolectric against the stub server, using helpers
 * from MailWriteTest to open a compose screen, send it and look up stored mails. Each attach test
 * opens the attach menu through pick, answers the started picker with a made-up activity result,
 * then waits in uploaded until the attachment row hides its progress bar before checking the row
 * or the server's mail_files list. The forward and download tests start from the read screen of a
 * mail the server already holds. They follow its attachment into a new compose screen or into a
 * finished download notification.
 */
package kr.co.solvemex.mobile.fragments.mail;

import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.compose;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.inbox;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.mail;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.menu;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.page;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.read;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.send;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.server;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import stub.server.StubServer;

/** Attachments of a mail being written (the pickers answer through the activity result), and of a mail read. */
@RunWith(RobolectricTestRunner.class)
public class MailAttachmentTest {

    @Test
    public void galleryPictureIsUploadedAndSent() throws Exception {
        MailWriteActivity write = compose(inbox(), "lee@example.org", "Holiday");
        // Storage permission is granted before the picker is opened; the file-explorer test below
        // grants none.
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 1 of the attach dialog is the gallery, which must start ImageSelectActivity.
        Intent gallery = pick(write, 1);
        assertEquals(ImageSelectActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        // The bytes are plain text; the assertions look only at the file name, in the row and in
        // the sent mail.
        paths.add(file(write, "beach.png", "not really a png").getPath());
        // The gallery's answer carries the chosen paths as a string list under the extra "data",
        // delivered to the compose screen as if the picker had finished.
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        ViewGroup rows = uploaded(write);
        assertEquals("beach.png", ((TextView) rows.getChildAt(0).findViewById(R.id.attach_file_name)).getText().toString());
        send(write);
        // Sending is asynchronous, so the test polls until the mail appears in lee's box b0 before
        // reading its files array.
        Stub.until(() -> mail("lee", "b0", "Holiday") != null);
        assertEquals("beach.png", mail("lee", "b0", "Holiday").getJSONArray("files").getJSONObject(0).getString("file_name"));
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        MailWriteActivity write = compose(inbox(), "lee@example.org", "Holiday");
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Robolectric's package manager resolves no activity for a capture intent unless one is
        // registered, so an installed camera is described here.
        ResolveInfo camera = new ResolveInfo(); // a camera app is installed
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Main";
        shadowOf(write.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shoot = pick(write, 0);
        // The compose screen names the photo file through EXTRA_OUTPUT; the crop step is later
        // expected to reuse this same Uri.
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes through the provider; with no external storage that is the app's files
        Files.write(new File(write.getFilesDir(), photo.getPath().replaceFirst("^/files/", "")).toPath(), "a photo".getBytes());
        // The capture is reported done only once the file holds its 7 bytes.
        shadowOf(write).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        // A successful capture makes the screen start a crop activity for result rather than
        // uploading at once.
        Intent crop = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(write).receiveResult(crop, Activity.RESULT_OK, new Intent());
        uploaded(write);
        // The stored size, 7, is the byte length of "a photo", so the uploaded file is the one the
        // camera wrote.
        assertEquals(7, (int) Stub.locked(() -> server().store.list("mail_files").get(0).optInt("size")));
    }

    @Test
    public void fileIsUploadedThenRemoved() throws Exception {
        MailWriteActivity write = compose(inbox(), "lee@example.org", "Holiday");
        // Index 2 is the file source, a generic ACTION_GET_CONTENT request.
        Intent explorer = pick(write, 2);
        assertEquals(Intent.ACTION_GET_CONTENT, explorer.getAction());
        // The answer's data is a file Uri of a cache file, as a file manager would return one.
        shadowOf(write).receiveResult(explorer, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(write, "plan.txt", "the plan"))));
        ViewGroup rows = uploaded(write);
        // Read once so each locked lambda below checks the same server.
        StubServer s = server();
        assertEquals(1, (int) Stub.locked(() -> s.store.list("mail_files").size()));
        // Tapping an uploaded row asks whether to remove it; the positive button confirms.
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is asynchronous; once the row is gone, the server's mail_files list must be
        // empty again, from 1 to 0.
        Stub.until(() -> rows.getChildCount() == 0);
        assertEquals(0, (int) Stub.locked(() -> s.store.list("mail_files").size()));
    }

    @Test
    public void forwardCarriesTheOriginalAttachment() throws Exception {
        MailReadActivity read = read(inbox(), "Weekly sales report");
        // Forward starts a compose screen, taken from the read activity's next started intent.
        menu(read, BaseMailReadFragment.ID_FORWARD);
        MailWriteActivity write = write(shadowOf(read).getNextStartedActivity());
        ViewGroup rows = write.findViewById(R.id.attach_container);
        // The original's attachment row appears after the compose screen opens, so the test waits
        // for exactly one row.
        Stub.until(() -> rows.getChildCount() == 1);
        assertEquals("report.txt", ((TextView) rows.getChildAt(0).findViewById(R.id.attach_file_name)).getText().toString());
        assertEquals("FW: Weekly sales report", ((TextView) write.findViewById(R.id.title)).getText().toString());
        ((TextView) write.findViewById(R.id.receiver_name)).setText("park@example.org");
        send(write);
        // park's copy in b0 shows the forward was delivered, keeping both the file and the
        // original body.
        Stub.until(() -> mail("park", "b0", "FW: Weekly sales report") != null);
        JSONObject sent = mail("park", "b0", "FW: Weekly sales report");
        assertEquals("report.txt", sent.getJSONArray("files").getJSONObject(0).getString("file_name"));
        assertTrue(sent.getString("content").contains("the weekly report is attached."));
    }

    @Test
    public void readMailAttachmentIsDownloaded() throws Exception {
        MailReadActivity read = read(inbox(), "Weekly sales report");
        shadowOf(read.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The container of the read page holds one row per attachment.
        ViewGroup rows = page(read).findViewById(R.id.attach_container);
        rows.getChildAt(0).performClick();
        // Tapping the row asks to download it; the positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager notifications = read.getSystemService(NotificationManager.class);
        // A notification may exist before the download ends, so the wait also requires the first
        // one's text to be the download_done string.
        Stub.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && read.getString(R.string.download_done).equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("report.txt", done.extras.getString(Notification.EXTRA_TITLE));
        // the notification opens the downloaded copy
        Uri copy = shadowOf(done.contentIntent).getSavedIntent().getData();
        // Opening the Uri through the content resolver checks that it points at the saved copy
        // holding the report's text.
        try (InputStream in = read.getContentResolver().openInputStream(copy)) {
            assertEquals("Sales this week: 120 units (+8%)\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The attach menu, then the source at this index (camera, gallery, file, picture in the text); the picker started. */
    private static Intent pick(MailWriteActivity write, int source) {
        // Opens the attach dialog from the compose menu; its list entries are the sources.
        menu(write, MailWriteFragment.ID_ATTACHMENT);
        // The index is passed as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, source, source);
        // The condition is already true; the call serves only for what Stub.until does before the
        // started intent is read.
        Stub.until(() -> true);
        // Robolectric returns null here when nothing was started, so a source that fails to launch
        // fails with a null dereference in this line.
        return shadowOf(write).getNextStartedActivityForResult().intent;
    }

    private static File file(Activity a, String name, String content) throws Exception {
        // Inputs are written into the activity's cache dir, as UTF-8.
        File file = new File(a.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The attachment row, once its upload is done. */
    private static ViewGroup uploaded(MailWriteActivity write) {
        ViewGroup rows = write.findViewById(R.id.attach_container);
        // Done means exactly one row with its progress bar no longer visible; a second row would
        // never satisfy the wait.
        Stub.until(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.attach_progress_bar).getVisibility() != View.VISIBLE);
        return rows;
    }
}
