/*
 * Drives the office web pages, the messenger entry, file downloads and the password-change page
 * through the main screen's drawer and the login screen, then checks what the app does with the
 * engine's callbacks. The drawer helper taps a top menu row and then a second-menu row, and page
 * fires the blank starter page's finish so the real page gets loaded. Each test then calls the web
 * view's client or chrome client, or the page's bridge object, and reads the result from the
 * started intents, dialogs, toasts, the download manager and the server's store.
 */
package kr.co.solvemex.mobile.fragments;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;


import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.MessengerActivity;
import kr.co.solvemex.mobile.activities.OfficePasswordChangeWebViewActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.networks.Urls;
import stub.server.StubServer;

/**
 * Office web views (board and old-approval pages, password change page, messenger screen) and file
 * download from their links. Robolectric's WebView renders nothing: the tests go up to the URL loaded and the
 * app's handling of what the page's engine reports (page finished, a link tapped, a bridge call).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeWebViewTest {

    /** Taps the drawer's top entry of this title, then (unless null) the second menu row of this tag. */
    private static void drawer(MainActivity main, int title, String secondTag) {
        // Top menu rows are recycled views, so each position is scrolled into view and the looper
        // idled before its holder can be found.
        RecyclerView parent = main.findViewById(R.id.parent_menu);
        ListView second = main.findViewById(R.id.side_second_menu);
        untilLater(() -> {
            for (int p = 0; p < parent.getAdapter().getItemCount(); p++) {
                parent.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder row = parent.findViewHolderForAdapterPosition(p);
                // Rows are matched on their shown title text, compared with the string resource of
                // the wanted menu.
                if (row != null && ((TextView) row.itemView.findViewById(R.id.title)).getText().toString().equals(main.getString(title))) {
                    // The click's result ends the wait, so the search is retried until a matching
                    // row is laid out and takes the click.
                    return row.itemView.performClick();
                }
            }
            // No row matched on this pass, so untilLater tries again.
            return false;
        });
        // Menus such as the messenger entry have no second list, and a null tag stops here.
        if (secondTag == null) return;
        // A one-slot array, because the lambda below can't assign a local; the value -1 means no
        // match yet.
        int[] at = {-1};
        untilLater(() -> {
            // Every item is checked and the last match wins, so a repeated tag resolves to its
            // highest position.
            for (int i = 0; i < second.getCount(); i++) if (((SecondMenuItem) second.getItemAtPosition(i)).secondTag.equals(secondTag)) at[0] = i;
            return at[0] >= 0;
        });
        // Position and id are both given as the found index; the view may be null because the
        // list's listener is only given the index.
        second.performItemClick(null, at[0], at[0]);
    }

    /** The page the web view of the main screen was last asked to load, once the blank starter page reports done. */
    private static String page(MainActivity main) {
        // The web view exists only once the web fragment has been added, so it is waited for
        // first.
        untilLater(() -> main.findViewById(R.id.webview) != null);
        WebView view = main.findViewById(R.id.webview);
        // Robolectric never reports a page finished by itself. Firing it for the blank page lets
        // the app go on and load the page it wants, and that load becomes the last loaded URL.
        if ("about:blank".equals(shadowOf(view).getLastLoadedUrl())) shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The board's page from the drawer. */
    private static WebView boardPage(MainActivity main) {
        // Second-menu tag for board 12. The helper returns the web view once the blank page has
        // been passed.
        drawer(main, R.string.left_menu_board, "board_12");
        page(main);
        return main.findViewById(R.id.webview);
    }

    @Test
    public void boardAndOldApprovalPagesOpenFromTheDrawerAndTheMessengerEntryOffersTheApp() throws Exception {
        MainActivity main = Stub.start();
        // Every expected page URL ends with this query, built from the token saved at login; the
        // default is empty when none is saved.
        String key = "?device_key=" + main.getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");

        drawer(main, R.string.left_menu_board, "board_12");
        // The board tag turns into the server path, for example board_12 becomes /board/12
        // followed by the device key.
        untilLater(() -> page(main).equals(Urls.OFFICE_WEBVIEW_SERVER + "/board/12" + key));

        // Picking this entry first is what stores the approval organisation number. The list tag
        // below embeds that number, so it can't be built before then.
        drawer(main, R.string.left_menu_approval, "change_ea_type");
        untilLater(() -> main.getSharedPreferences("solvemex_office", 0).getLong("pref_approval_org_no", 0) != 0);
        long org = main.getSharedPreferences("solvemex_office", 0).getLong("pref_approval_org_no", 0);
        // With organisation 7, the tag is ealist_M_W_7 and the page expected is /ealist/M/W/7
        // followed by the key.
        drawer(main, R.string.left_menu_approval, "ealist_M_W_" + org);
        untilLater(() -> page(main).equals(Urls.OFFICE_WEBVIEW_SERVER + "/ealist/M/W/" + org + key));

        drawer(main, R.string.left_menu_messenger, null);
        // The messenger entry starts an activity rather than a page, so it is built from the
        // intent the main screen started.
        MessengerActivity promo = Robolectric.buildActivity(MessengerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        promo.findViewById(R.id.download).performClick();
        assertEquals("market://details?id=kr.co.solvemex.messenger", shadowOf(promo).getNextStartedActivity().getDataString());
        promo.findViewById(R.id.close).performClick();
        assertTrue(promo.isFinishing());
    }

    @Test
    public void pageLinksGoToTheirAppsAlertsWaitForOkAndTheLogoutCallLogsOut() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        WebView view = boardPage(main);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Each pair is a link and the intent action expected for it; every link must be taken from
        // the web view and handed to another app with the link as its data.
        String[][] out = {{"tel:02-555-1002", Intent.ACTION_DIAL}, {"mailto:lee@example.org", Intent.ACTION_SENDTO},
                {"sms:010-1234-1002", Intent.ACTION_SENDTO}, {"https://news.example.com/today", Intent.ACTION_VIEW}};
        for (String[] link : out) {
            assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(link[1], started.getAction());
            assertEquals(link[0], started.getDataString());
        }
        // A link on the office host stays inside: the web view loads it and no activity is
        // started.
        client.shouldOverrideUrlLoading(view, "https://m.office.example/bbs/view/5");
        assertEquals("https://m.office.example/bbs/view/5", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the page's alert() waits for the dialog's OK
        boolean[] confirmed = {false};
        // The JsResult's receiver records the confirmation, so the flag turns true only when the
        // dialog's OK confirms the alert.
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", "Saved.", new JsResult(r -> confirmed[0] = true));
        assertEquals("Saved.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(() -> confirmed[0]);

        // This scheme is a bridge call, not a page; the app answers with a session-failure dialog
        // instead of loading anything.
        client.shouldOverrideUrlLoading(view, "hiworksjscall://logout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.check_session_fail), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] login = new Intent[1];
        // The login screen is started after the dialog is closed, so the next started activity is
        // polled into the array until it shows up.
        untilLater(() -> (login[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // Logging out must also remove this device on the server, and the store is read under its
        // lock.
        assertTrue(locked(() -> s.store.devices.isEmpty()));
    }

    @Test
    public void aFileLinkInABoardPageIsDownloadedWithTheNameTheServerGives() throws Exception {
        MainActivity main = Stub.start();
        WebView view = boardPage(main);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String link = "https://m.office.example/bbs/get_attach_file?no=1";

        // The first tap is taken from the web view, but it only asks for storage permission and
        // queues nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Once permission is granted, the same link is tapped again to queue the download.
        client.shouldOverrideUrlLoading(view, link);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Stub.until(() -> shadowOf(dm).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        // The title is the file name the server gives, not anything taken from the link.
        assertEquals("Holiday schedule 2025.txt", req.getTitle().toString());
        // The link already has a query, so the device key is added with an ampersand and not a
        // question mark.
        assertTrue(req.getUri().toString().startsWith(Urls.OFFICE_WEBVIEW_SERVER + "/bbs/get_attach_file?no=1&device_key=dev-"));
        assertTrue(req.getDestination().getPath().endsWith("/Download/Holiday schedule 2025.txt"));
        assertTrue(logged("GET /bbs/get_attach_file"));

        // a link to a file the server no longer has: nothing is queued, the user is told
        client.shouldOverrideUrlLoading(view, "https://m.office.example/bbs/get_attach_file?no=9");
        // An unknown file number brings the failure toast; the request count stays at 1 from the
        // first download.
        Stub.until(() -> main.getString(R.string.fail_download).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void expiredPasswordOpensTheChangePageWhichClosesThroughTheBridge() throws Exception {
        StubServer s = Stub.server();
        // The user's flag is changed under the store's lock, before any login reads it.
        synchronized (s.store) {
            s.store.byLogin("kim").passwordExpired = true;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The form is filled only after the version check has gone out, so the login tap comes
        // after it.
        Stub.until(() -> logged("GET /pns/v2/Version"));
        ((EditText) login.findViewById(R.id.loginname)).setText("kim@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("pass1234");
        ((Button) login.findViewById(R.id.port_login_button)).performClick();
        Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The password has to be changed.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] page = new Intent[1];
        Stub.until(() -> (page[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The change-page URL carries the token the server stored for this login, read from the
        // server's first stored entry.
        String token = locked(() -> s.store.list("password_tokens").get(0).optString("token"));
        assertEquals("https://office.officecloud.example/example.org/common/change_password/check?token=" + token,
                page[0].getStringExtra("CHANGE_PASSWD_URL_BUNDLE"));
        // The change page is built from the intent the login screen started, and it must load the
        // URL from its extra.
        OfficePasswordChangeWebViewActivity a = Robolectric.buildActivity(OfficePasswordChangeWebViewActivity.class, page[0]).setup().get();
        WebView view = a.findViewById(R.id.webview);
        assertEquals(page[0].getStringExtra("CHANGE_PASSWD_URL_BUNDLE"), shadowOf(view).getLastLoadedUrl());

        ((OfficePasswordChangeWebViewFragment.WebViewInterface) shadowOf(view).getJavascriptInterface("WebViewInterface"))
                .logEvent("change_password", new JSONObject().put("command", "closed").toString());
        // A logged event whose command is closed, sent through the page's bridge, must finish the
        // activity.
        Stub.untilLater(a::isFinishing);
    }
}
