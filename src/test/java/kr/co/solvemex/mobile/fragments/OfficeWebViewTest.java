package kr.co.solvemex.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.OfficePasswordChangeWebViewActivity;
import kr.co.solvemex.mobile.activities.OfficeWebViewActivity;
import kr.co.solvemex.mobile.fcm.FcmService;
import kr.co.solvemex.mobile.networks.Urls;
import stub.server.StubServer;

/** A9: the office web views (board and old-approval pages, password change page, messenger screen); the web view renders nothing here, so up to the URL loaded and the app's handling of the page's links and bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class OfficeWebViewTest {

    /** A board post's push tapped while the app runs: its page in the web view, as the page's engine reports it loaded. */
    private static WebView boardPostFromPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(new ActivityManager.RecentTaskInfo());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(List.of(task));
        JSONObject msg = new JSONObject().put("type", "bbs").put("aps", new JSONObject().put("alert", "Park Junho:Holiday schedule"))
                .put("data", new JSONObject().put("content", "/bbs/bbsread/3").put("solution", "bbs"));
        Robolectric.setupService(FcmService.class)
                .onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("msg", msg.toString()).build());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(FcmService.NOTIFICATION_ETC_ID).contentIntent.send();
        OfficeWebViewActivity a = Robolectric.buildActivity(OfficeWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = a.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        return view;
    }

    @Test
    public void aFileLinkInABoardPageIsDownloadedWithTheNameTheServerGives() throws Exception {
        Stub.start();
        StubServer s = StubServer.start();
        WebView view = boardPostFromPush();
        WebViewClient client = shadowOf(view).getWebViewClient();
        String link = "https://m.office.example/bbs/get_attach_file?no=1";

        assertTrue(client.shouldOverrideUrlLoading(view, link));
        Activity a = (Activity) view.getContext();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        client.shouldOverrideUrlLoading(view, link);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        Stub.until(() -> shadowOf(dm).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("Holiday schedule 2025.txt", req.getTitle().toString());
        assertTrue(req.getUri().toString().startsWith(Urls.OFFICE_WEBVIEW_SERVER + "/bbs/get_attach_file?no=1&device_key=dev-"));
        assertTrue(req.getDestination().getPath().endsWith("/Download/Holiday schedule 2025.txt"));
        assertTrue(s.log.contains("GET /bbs/get_attach_file"));
    }

    @Test
    public void expiredPasswordOpensTheChangePageWhichClosesThroughTheBridge() throws Exception {
        StubServer s = Stub.server();
        s.store.byLogin("kim").passwordExpired = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.until(() -> s.log.contains("GET /pns/v2/Version"));
        ((EditText) login.findViewById(R.id.loginname)).setText("kim@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("pass1234");
        ((Button) login.findViewById(R.id.port_login_button)).performClick();
        Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The password has to be changed.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] page = new Intent[1];
        Stub.until(() -> (page[0] = shadowOf(login).getNextStartedActivity()) != null);
        String token = s.store.list("password_tokens").get(0).getString("token");
        assertEquals("https://office.officecloud.example/example.org/common/change_password/check?token=" + token,
                page[0].getStringExtra("CHANGE_PASSWD_URL_BUNDLE"));
        OfficePasswordChangeWebViewActivity a = Robolectric.buildActivity(OfficePasswordChangeWebViewActivity.class, page[0]).setup().get();
        WebView view = a.findViewById(R.id.webview);
        assertEquals(page[0].getStringExtra("CHANGE_PASSWD_URL_BUNDLE"), shadowOf(view).getLastLoadedUrl());

        ((OfficePasswordChangeWebViewFragment.WebViewInterface) shadowOf(view).getJavascriptInterface("WebViewInterface"))
                .logEvent("change_password", new JSONObject().put("command", "closed").toString());
        assertTrue(a.isFinishing());
    }
}
