package kr.co.solvemex.mobile.fragments.mail;

import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.inbox;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.mail;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.menu;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.page;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.server;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import stub.server.StubServer;

/** M13, M14: attachments of a mail being written, and of a mail being read. */
@RunWith(RobolectricTestRunner.class)
public class MailAttachmentTest {

    @Test
    public void galleryPictureIsUploadedAndSent() throws Exception {
        MailWriteActivity write = compose();
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(write, 1);
        Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), gallery.getComponent().getClassName());
        File photo = new File(write.getCacheDir(), "beach.png");
        Files.write(photo.toPath(), "not really a png".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/saveAttachFile"));
        ViewGroup row = write.findViewById(R.id.attach_container);
        Stub.until(() -> row.getChildAt(0).findViewById(R.id.attach_file_name).getVisibility() == View.VISIBLE);
        assertEquals("beach.png", ((TextView) row.getChildAt(0).findViewById(R.id.attach_file_name)).getText().toString());
        write.findViewById(MailWriteFragment.ID_SEND).performClick();
        Stub.until(() -> mail("lee", "b0", "Holiday") != null);
        JSONObject file = mail("lee", "b0", "Holiday").getJSONArray("files").getJSONObject(0);
        assertEquals("beach.png", file.getString("file_name"));
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        MailWriteActivity write = compose();
        shadowOf(write.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // a camera app and a crop app are installed
        shadowOf(write.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("camera"));
        pick(write, 0);
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo through the provider: with no external storage, in the app's files
        File file = new File(write.getFilesDir(), photo.getPath().replaceFirst("^/files/", ""));
        Files.write(file.toPath(), "a photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(write).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/saveAttachFile") && s.store.list("mail_files").size() == 1);
        assertEquals("a photo", new String(Base64.getDecoder().decode(s.store.list("mail_files").get(0).getString("data")), StandardCharsets.UTF_8));
    }

    @Test
    public void fileIsUploadedThenRemoved() throws Exception {
        MailWriteActivity write = compose();
        pick(write, 2);
        Intent explorer = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, explorer.getAction());
        File doc = new File(write.getCacheDir(), "plan.txt");
        Files.write(doc.toPath(), "the plan".getBytes(StandardCharsets.UTF_8));
        shadowOf(write).receiveResult(explorer, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        StubServer s = server();
        ViewGroup rows = write.findViewById(R.id.attach_container);
        Stub.until(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.attach_progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(1, s.store.list("mail_files").size());
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(() -> rows.getChildCount() == 0);
        assertEquals(0, s.store.list("mail_files").size());
    }

    @Test
    public void readMailAttachmentIsDownloaded() throws Exception {
        MainActivity main = inbox();
        MailReadActivity read = MailWriteTest.read(main, "Weekly sales report");
        shadowOf(read.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup rows = page(read).findViewById(R.id.attach_container);
        Stub.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        // Only up to the file written: on completion the app copies it into MediaStore through a
        // ParcelFileDescriptor, which this JVM refuses to close (java.io is not opened to Robolectric).
        View progress = rows.getChildAt(0).findViewById(R.id.attach_progress_bar);
        while (progress.getVisibility() != View.VISIBLE) shadowOf(Looper.getMainLooper()).runOneTask();
        long end = System.currentTimeMillis() + 20000;
        while (saved.length() < 33 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("Sales this week: 120 units (+8%)\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example." + name;
        info.activityInfo.name = "org.example." + name + ".Main";
        return info;
    }

    /** The compose screen opened from the inbox, addressed to lee, titled "Holiday". */
    private static MailWriteActivity compose() throws Exception {
        MainActivity main = inbox();
        main.findViewById(BaseMailListFragment.ID_WRITE).performClick();
        MailWriteActivity write = write(shadowOf(main).getNextStartedActivity());
        ((TextView) write.findViewById(R.id.receiver_name)).setText("lee@example.org");
        ((TextView) write.findViewById(R.id.title)).setText("Holiday");
        return write;
    }

    /** The attach menu, then the source at this index of its list (camera, gallery, file, picture in the text). */
    private static void pick(MailWriteActivity write, int source) {
        menu(write, MailWriteFragment.ID_ATTACHMENT);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, source, source);
        Stub.until(() -> true);
    }
}
