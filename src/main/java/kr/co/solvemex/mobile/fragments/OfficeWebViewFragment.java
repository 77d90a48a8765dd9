/*
 * Shows a web page whose URL comes from the fragment arguments, and handles the downloads, dialogs
 * and external links that the page starts. onCreateView binds the views, then onActivityCreated
 * configures the WebView, installs its clients and calls init, which loads about:blank first; the
 * finish of that blank page triggers the real load, so the history can be cleared behind it. The
 * isFirst and hasRedirection flags are shared by the page callbacks, the link router and the back
 * key handler. File links go to FileDownloadFromURL, which reads a file name from the response
 * headers and then queues the file with DownloadManager, recording its id in downloadTaskList.
 * completeReceiver, registered in onResume and unregistered in onPause, matches completion
 * broadcasts against that list to show a snackbar and a notification, and onPause also removes any
 * downloads still listed.
 */
package kr.co.solvemex.mobile.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;


import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.solvemex.android.common.FileAdapter;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.OfficeWebView;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

public class OfficeWebViewFragment extends BaseFragment {
    @BindView(R.id.webview_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.webview)
    OfficeWebView mWebView;

    @BindView(R.id.base_layout)
    CoordinatorLayout mBaseLayout;

    /**
     * Set only when the host activity is MainActivity, so it stays null otherwise and every use
     * below checks for null.
     */
    SideDrawerLayout mSideDrawerLayout = null;

    /**
     * Target page: the "webview_url" argument with the device key added by init; it is loaded only
     * after about:blank has finished.
     */
    private String mUrl;

    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 20;

    /**
     * mNotiId is the PendingIntent request code for download notifications, and mNotiId2 is the
     * notification id, which is paired with the file title as tag.
     */
    private final int mNotiId = 3000;
    private final int mNotiId2 = 3001;
    private Intent fileIntent;

    private DownloadManager downloadManager;
    /**
     * Ids of downloads queued by this fragment. It is created lazily when a download is queued and
     * set to null in onPause; while it is null, completion broadcasts are ignored.
     */
    private List<Long> downloadTaskList;
    /**
     * hasRedirection marks a same-host redirect seen during the first real load, and isFirst is
     * true from the end of about:blank until that first load settles; together they decide when
     * the history is cleared and when back navigation is allowed.
     */
    private boolean hasRedirection;
    private boolean isFirst;

    /**
     * Returns silently for a null context, a null or empty file name, or a null intent; otherwise
     * the snackbar is anchored on mBaseLayout.
     */
    private void showSnackbar(Context context, String fileName, Intent intent) {
        if (context == null) {
            return;
        }

        if (fileName == null) {
            return;
        }

        if (fileName.equals("")) {
            return;
        }

        if (intent == null) {
            return;
        }

        Util.showFileOpenSnackbar(mBaseLayout, context, fileName, intent);
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        return new ArrayList<>();
    }

    private static boolean isOfficeHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("office.example") || host.endsWith(".office.example")
                || host.equals("office-global.example") || host.endsWith(".office-global.example");
    }

    /**
     * Called at the end of onActivityCreated, after the WebView clients are installed, so the
     * onPageFinished hook is in place before the first load.
     */
    @Override
    public void init() {
        super.init();

        if (!isAdded()) {
            return;
        }

        LogUtil.Logi("LIM", "--------------------- init 호출");

        Activity activity = getActivity();

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Passes mNotiId2, the id under which download-complete notifications are posted, to
        // FcmUtil.cancelNotification.
        FcmUtil.cancelNotification(activity, mNotiId2, true);


        if(activity instanceof MainActivity) {
            mSideDrawerLayout = ((MainActivity) activity).getSideMenu();
        }

        // Assumes the fragment was created with an arguments bundle.
        mUrl = Util.addDeviceKey(activity, getArguments().getString("webview_url"));
        LogUtil.Logi("WebView [%s%s]", mUrl, "");

        // Both flags start false so that the first onPageFinished, for about:blank, takes only the
        // blank-page branch.
        hasRedirection = false;
        isFirst = false;

        // 빈 페이지를 먼저 로드하고, 로드가 끝나면 onPageFinished에서 mUrl을 로드한다.
        mWebView.loadUrl("about:blank");
    }

    /**
     * The settings and clients must be set before init, because init starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 키패드가 나타나면 화면 크기를 조정한다.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        if(getResources() != null) {
            // fontScale 1.15 gives 115 percent; a scale of 1.5 gives 150, which the check below
            // caps at 130.
            int textZoom = (int) (getResources().getConfiguration().fontScale * 100);
            LogUtil.Logi("LIM", "font size : " + textZoom);
            settings.setTextZoom(textZoom);

            if (textZoom > 130) {
                settings.setTextZoom(130);
            }
        }
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        webViewSettingInit();

        init();
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, v);

        //프로그레스바 테마 설정
        LayerDrawable progressDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
        ColorThemeUtil.INSTANCE.setThemeColorFilter(progressDrawable.getDrawable(1));

        return v;
    }

    /**
     * Undoes the ADJUST_RESIZE set in onActivityCreated before the view goes away.
     */
    @Override
    public void onDestroyView() {
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onDestroyView();
    }

    /**
     * Pairs with the registration in onResume. Every download still in the list is removed from
     * DownloadManager, so queued files do not outlive the screen, and nulling the list makes later
     * completion broadcasts be ignored.
     */
    @Override
    public void onPause() {
        getContext().unregisterReceiver(completeReceiver);

        if(downloadTaskList != null) {
            if (downloadTaskList.size() > 0) {
                for (Long downloadId : downloadTaskList) {
                    LogUtil.Logi("onDetach!!!!!!!! cancel!!!!!!!!!!!!");
                    downloadManager.remove(downloadId);
                }
                downloadTaskList.clear();
            }
            downloadTaskList = null;
        }
        super.onPause();
    }

    /**
     * Ignores the request code and checks only the first result. On denial, a non-cancellable
     * dialog offers the app's settings screen. On grant nothing is retried, so the file link has
     * to be followed again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //에러 처리
        if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            new AlertDialog.Builder(getActivity())
                    .setMessage(String.format(getString(R.string.not_permission), getString(R.string.save_permission)))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * Registers completeReceiver for the whole resumed period; onPause unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setListenersToActivity();

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        getContext().registerReceiver(completeReceiver, filter);
    }

    /**
     * Handles only ids this fragment queued: the id is removed from the list, its row is queried
     * and wrapped in a FileAdapter, and the status chooses the reaction.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(downloadTaskList == null) {
                return;
            }

            // A broadcast without the extra yields -1, which is never in the list.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if(downloadTaskList.indexOf(downloadId) > -1) {
                downloadTaskList.remove(downloadId);

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);

                //파일 정보를 받아오기 쉽도록 FileAdapter로 치환
                FileAdapter fa = new FileAdapter(c);
                // Builds the open intent once; it is used by both the snackbar and the
                // notification.
                Intent fileIntent = fa.createOpenIntent(context, "kr.co.solvemex.mobile.provider");

                // Paused or failed downloads get only a toast. A successful download shows the
                // snackbar and then falls through into default, so it also gets a notification, as
                // does any other status.
                switch (fa.getStatus()) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_FAILED:
                    {
                        if(!(getActivity() == null) && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), R.string.fail_download, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        if(!(getActivity() == null) && !getActivity().isFinishing()) {
                            showSnackbar(context, fa.getTitle(), fileIntent);
                        }
                        // 스낵바 표시 후 완료 알림으로 이어진다
                    default: {
                        if (context != null) {
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            //버전 확인해서 NotificationCompat의 Builder 형태 결정
                            NotificationCompat.Builder builder;

                            // From Android O on, a notification must name a channel, so the
                            // channel id is passed there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                builder = new NotificationCompat.Builder(context, "download_alarm_channel");
                            } else {
                                builder = new NotificationCompat.Builder(context);
                            }

                            // Tapping the notification launches the same open intent as the
                            // snackbar.
                            PendingIntent pi = PendingIntent.getActivity(context, mNotiId, fileIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            builder.setSmallIcon(R.drawable.stat_notify_mail);

                            builder.setContentTitle(fa.getTitle());
                            builder.setContentText(getString(R.string.download_done));
                            builder.setTicker(getString(R.string.download_done_format, fa.getTitle()));

                            builder.setContentIntent(pi);

                            Notification notification = builder.build();
                            // Auto-cancel removes the notification once it is tapped.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // The tag is the file title and the id is fixed, so files with
                            // different titles get separate notifications, while a second file
                            // with the same title replaces the first.
                            nm.notify(fa.getTitle(), mNotiId2, notification);
                        }
                    }
                }
            }
        }
    };

    /**
     * Installs the page client, the chrome client and the back key handler on mWebView; it runs
     * once, from onActivityCreated.
     */
    public void webViewSettingInit(){

        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.Logi("LIM", "finish URL : " + url + " / isFirst : " + isFirst + " / hasRedirection : " + hasRedirection);

                // The first real page has finished with no redirect pending, so the history is
                // cleared to keep back from reaching about:blank, and back navigation is
                // re-enabled.
                if(isFirst && !hasRedirection) {
                    mWebView.clearHistory();
                    isFirst = false;
                }

                // Bootstrap step: after about:blank, isFirst becomes true and mUrl is loaded. Its
                // own finish then reaches the branch above unless a same-host redirect set
                // hasRedirection.
                if(url.equals("about:blank")) {
                    mWebView.clearHistory();
                    isFirst = true;
                    mWebView.loadUrl(mUrl);
                }

                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.Logi("LIM", "start URL : " + url);
                // Reset on every page start; a same-host redirect during the first load sets it
                // again in shouldOverrideUrlLoading.
                hasRedirection = false;

                if(mSideDrawerLayout != null) {
                    // The drawer is locked closed when the full URL contains any of the three view
                    // paths and unlocked for every other page.
                    if (url.contains("https://m.office.example/bbs/view/") || url.contains("https://m.office.example/ea/view/") || url.contains("https://m.office.example/boardNew/view/")) {
                        mSideDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        mSideDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }

                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return true;
                }

                // The logout scheme is matched case-insensitively and ends the session instead of
                // navigating.
                if (url.equalsIgnoreCase("hiworksjscall://logout")){
                    getBaseActivity().sessionLogout();
                }

                else if (url.contains("get_attach_file") || url.contains("file_down"))
                {
                    // On API 23 and up, a missing storage permission triggers a request and the
                    // link is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            return true;
                        }
                    }

                    String originalUrl = url;
                    if(originalUrl.contains("https://m.office.example/")) {
                        originalUrl = originalUrl.replace("https://m.office.example/", "");
                    }
                    String _fileLink = Util.completeFileLink(getBaseActivity(), originalUrl);
                    // The thread pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting in the serial queue.
                    new FileDownloadFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{_fileLink});
             }
                else if (url.contains("filebox")){
                    // Links containing "filebox" go to an external viewer; when no app can handle
                    // them, the exception is only logged.
                    Intent filebox = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(filebox);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                else if (url.startsWith("sms:")) {
                    // sms: and mailto: links use ACTION_SENDTO and tel: uses ACTION_DIAL, which
                    // only fills in the dialer, so none of them sends or calls by itself.
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(sms);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                else if (url.startsWith("mailto:")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                else if (url.startsWith("tel:")) {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(phone);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                else if (isOfficeHost(url)) {
                    // A same-host hop during the first load keeps the history from being cleared
                    // when the intermediate page finishes.
                    if(isFirst) {
                        hasRedirection = true;
                    }
                    LogUtil.Logi("LIM", "redirect URL : " + url);
                    view.loadUrl(url);
                }

                else{
                    // Any other URL is handed to an external app; a missing handler is only
                    // logged.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // JavaScript waits until result is confirmed. The dialog cannot be cancelled, so
                // OK is the only way out. A NullPointerException is logged, and the alert is
                // confirmed and still counts as handled.
                try {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .setCancelable(true)
                        .create();
                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs from 0 to 100 and fills the bar that onPageStarted reset to 0.
                mProgressBar.setProgress(newProgress);
            }
        });

        // Only key-down events count. Back closes an open drawer first, then goes back in the
        // WebView if there is history and the first load has settled; otherwise false lets the
        // activity handle back.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if((mSideDrawerLayout != null) && mSideDrawerLayout.isDrawerOpen()){
                        mSideDrawerLayout.closeDrawers();
                    } else if(!isFirst && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        return false;
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the response headers of a file link on a worker thread to find a file name, then, on
     * the main thread, queues the same URL with DownloadManager. The URL is therefore requested
     * twice: once here for headers only, and once by the download itself.
     */
    private class FileDownloadFromURL extends AsyncTask {

        /**
         * Written in doInBackground and read in onPostExecute, which the AsyncTask runs after it.
         */
        private String fileUrl;

        FileDownloadFromURL() {}

        @Override
        protected Object doInBackground(Object[] params) {
            String[] _params = (String[]) params;
            String fileName = null;
            String contentDisposition;
            HttpURLConnection conn = null;
            try{
                URL url = new URL(_params[0]);
                fileUrl = _params[0];
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                int status = conn.getResponseCode();

                // Any status other than 200 leaves fileName null, which ends in the failure toast.
                if(status == HttpURLConnection.HTTP_OK){
                    contentDisposition = conn.getHeaderField("Content-Disposition");
                    // When the header is absent, decoding throws; the catch logs it and the name
                    // stays null.
                    contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");

                    LogUtil.Logi("disposition : " + contentDisposition);

                    String[] values = contentDisposition.split(";");

                    // The first segment must equal "attachment" or "inline" exactly, case and
                    // spaces included, and at least one more segment must follow.
                    if(values.length >= 2
                            && ("attachment".contentEquals(values[0]) || "inline".contentEquals(values[0]))) { // attachment or inline일때만 처리
                        // For 'attachment; filename="a b.pdf"', the second segment holds the
                        // quotes and the text between the first and last quote gives "a b.pdf". An
                        // empty 'filename=""' gives length 0, so no name is set, and the loop
                        // stops at the first segment containing "filename" even when it has no
                        // quotes.
                        for (String s : values) {
                            if (s.contains("filename")) {
                                int start = s.indexOf("\"");
                                int end = s.lastIndexOf("\"");

                                if ((end - start - 1) > 0) {
                                    fileName = s.substring(start + 1, end);
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e){
                LogUtil.Loge(e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object fileName) {
            String _fileName = (String) fileName;
            // A null or empty name means no downloadable file, which leads to the failure toast in
            // the else branch.
            if(_fileName != null && _fileName.length() >= 1) {
                try {
                    Uri uri = Uri.parse(fileUrl);
                    DownloadManager.Request req = new DownloadManager.Request(uri);
                    req.setTitle(_fileName); //노티피케이션에서 사용
                    req.setDescription(_fileName);

                    String text = _fileName;
                    // Only the saved file name is sanitized, with "_" as the substitute; the title
                    // and description keep the name as received.
                    if (!Util.isValidFileName(_fileName)) {
                        String substitute = "_";
                        text = Util.makeValidFileName(_fileName, substitute);
                    }

                    // The public Downloads folder is created if needed before it is used as the
                    // destination.
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    path.mkdirs();

                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, text);

                    // The returned id is recorded so that completeReceiver recognizes this
                    // download and onPause can remove it; the list is recreated here because
                    // onPause sets it to null.
                    long downloadId = downloadManager.enqueue(req);

                    if(downloadTaskList == null) {
                        downloadTaskList = new ArrayList<>();
                    }

                    downloadTaskList.add(downloadId);

                } catch (Exception e) {
                    if(!(getActivity() == null) && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), R.string.fail_download, Toast.LENGTH_SHORT).show();
                    }
                }

            } else { //file 이름이 없으면 해당 파일은 없는 것
                if(!(getActivity() == null) && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), R.string.fail_download, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
