/*
 * Exercises the gallery picker (ImageSelectActivity with ImageSelectFragment) and the profile
 * image path through ImageViewActivity against a fake media store. setUp writes three small JPEG
 * files and registers MediaProvider under MediaStore.AUTHORITY, so the picker's query returns
 * those paths. The profile test goes from settings to my info, to the edit screen, the gallery,
 * the preview and its confirmation. It relays each activity result back by hand with receiveResult
 * and checks that the stub server stored the same bytes as the file. The second test checks pick
 * numbering, the maximum and the order of the returned paths.
 */
package kr.co.solvemex.mobile.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.ImageViewActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.PersonnelModifyActivity;
import kr.co.solvemex.mobile.activities.SettingActivity;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;
import stub.server.StubServer;

/** Image select and view: the gallery picker over the media store, the profile image through ImageViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {

    /** The device's images, newest first, as the media store lists them. */
    private static final List<String> IMAGES = new ArrayList<>();

    /** The platform's media store: _data and _id of the images on the device. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID});
            // The query ignores projection, selection and order. _id counts down (3, 2, 1 for
            // three images), so the first listed path has the highest id.
            for (int i = 0; i < IMAGES.size(); i++) c.addRow(new Object[]{IMAGES.get(i), IMAGES.size() - i});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Read-only: writes change nothing and report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // IMAGES is static so the provider can reach it, and it is refilled for each test.
        IMAGES.clear();
        for (String name : new String[]{"beach.jpg", "office.jpg", "team.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8×8 bitmap compressed to JPEG at quality 90 gives a real decodable file, so
                // the preview can show a drawable.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            IMAGES.add(f.getAbsolutePath());
        }
        // Registering under the media store authority routes the content resolver's media queries
        // to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** My info from the settings' name row (drawer's settings button), then its edit screen. */
    private static PersonnelModifyActivity myInfoEditor() throws Exception {
        MainActivity main = Stub.start();
        main.findViewById(R.id.left_menu_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.pref_name_box).performClick();
        Intent[] edit = new Intent[1];
        // The three checks share one polled condition: wait for the modify view, click it, then
        // capture the started intent. The chain stops early if performClick reports no listener,
        // and the click repeats only while no intent has been recorded.
        Stub.untilLater(() -> settings.findViewById(PersonnelMyInfoFragment.ID_MODIFY) != null
                && settings.findViewById(PersonnelMyInfoFragment.ID_MODIFY).performClick()
                && (edit[0] = shadowOf(settings).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PersonnelModifyActivity.class, edit[0]).setup().get();
    }

    @Test
    public void aProfileImagePickedFromTheGalleryIsShownConfirmedAndUploaded() throws Exception {
        PersonnelModifyActivity editor = myInfoEditor();
        StubServer s = StubServer.start();
        Stub.until(() -> editor.findViewById(R.id.hr_modify_profile_set_btn) != null);
        editor.findViewById(R.id.hr_modify_profile_set_btn).performClick();
        // Item 0 of the profile dialog starts the gallery picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, gallery.intent).setup().get();
        // Child 1 is IMAGES.get(1). In this mode a tap opens the preview with the path under
        // "profile" instead of numbering it.
        grid(picker).getChildAt(1).performClick();

        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(IMAGES.get(1), preview.intent.getStringExtra("profile"));
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class, preview.intent).setup().get();
        Stub.until(() -> ((ImageView) view.findViewById(R.id.image_detail_view)).getDrawable() != null);
        // Clicks the view with that id, which shows the dialog whose positive button is pressed
        // next.
        view.findViewById(5530).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(view::isFinishing);

        // Results are relayed innermost first, preview to picker and then picker to editor,
        // because each activity sets its result only after receiving the one below.
        shadowOf(picker).receiveResult(preview.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        Stub.until(picker::isFinishing);
        shadowOf(editor).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject kim = Stub.locked(() -> s.store.list("hr_people").stream().filter(p -> p.optLong("seq") == 1001).findFirst().get());
        // Uploading fills the person's image field, which is polled.
        Stub.until(() -> !Stub.locked(() -> kim.optString("image")).isEmpty());
        assertTrue(Stub.locked(() -> kim.optString("profile")).startsWith("/INSA/profileImage/1001"));
        // the JPEG (binary) is stored with exactly the bytes the app sent
        byte[] sent = Files.readAllBytes(Paths.get(IMAGES.get(1)));
        // The server keeps the image Base64-encoded, so decoding it must give back the file's
        // bytes.
        assertArrayEquals(sent, Base64.getDecoder().decode(Stub.locked(() -> kim.optString("image"))));
    }

    private static TextView number(GridView grid, int position) {
        // Each cell's itemSelectText shows that image's place in the pick order.
        return grid.getChildAt(position).findViewById(R.id.itemSelectText);
    }

    /** The picker's grid once it shows the device's images. */
    private static GridView grid(Activity a) {
        // getChildAt is used by position, so the grid must have one laid-out child per image
        // first.
        Stub.until(() -> a.findViewById(R.id.grdImages) != null && ((GridView) a.findViewById(R.id.grdImages)).getChildCount() == IMAGES.size());
        return a.findViewById(R.id.grdImages);
    }

    @Test
    public void picksAreNumberedUpToTheMaximumAndReturnedInPickOrder() throws Exception {
        // The maximum of 2 comes from the "selected_img_max_cnt" extra.
        ImageSelectActivity a = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent().putExtra("selected_img_max_cnt", 2)).setup().get();
        GridView grid = grid(a);

        a.findViewById(ImageSelectFragment.ID_ADD_IMAGE).performClick();
        // Adding with nothing picked only toasts and sets no result.
        assertEquals(a.getString(R.string.please_select_image), ShadowToast.getTextOfLatestToast());

        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        // After taps on 2 then 0, image 2 is numbered 1 and image 0 is numbered 2.
        assertEquals("2", number(grid, 0).getText().toString());
        grid.getChildAt(1).performClick();
        // A third pick beyond the maximum of 2 toasts and leaves that cell unnumbered.
        assertEquals(a.getString(R.string.select_image_max_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, number(grid, 1).getVisibility());

        grid.getChildAt(2).performClick();
        // Unpicking image 2 renumbers the remaining picks, so image 0 becomes 1. The next tap
        // makes image 1 number 2.
        assertEquals("1", number(grid, 0).getText().toString());
        grid.getChildAt(1).performClick();

        a.findViewById(ImageSelectFragment.ID_ADD_IMAGE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result lists paths in pick order: image 0, then image 1.
        assertEquals(Arrays.asList(IMAGES.get(0), IMAGES.get(1)), shadowOf(a).getResultIntent().getStringArrayListExtra("data"));
    }
}
