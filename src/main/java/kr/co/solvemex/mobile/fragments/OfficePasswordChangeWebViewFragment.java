/*
 * Hosts a web page whose URL comes from the CHANGE_PASSWD_URL_BUNDLE argument. onActivityCreated
 * configures the WebView, installs the page clients and the JavaScript bridge, and only then loads
 * the URL, so the first page's callbacks are handled. Navigation stays inside the WebView, and an
 * about:blank page reloads the initial URL with history cleared. JavaScript alert and confirm
 * calls appear as native dialogs. A bridge call with command "closed" removes the fragment and
 * finishes the host activity. The window resizes for the soft keyboard while the view exists and
 * stops resizing when it is destroyed.
 */
package kr.co.solvemex.mobile.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.OfficeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficePasswordChangeWebViewFragment extends Fragment {

    @BindView(R.id.webview)
    OfficeWebView mWebView;

    private boolean Loaded = false;

    private String mUrl; //최초 로딩 URL
    private boolean isFirst; // 최초 로딩 Flag (Error Page 로딩이후,정상적인 URL 로딩 시 History Clear를 위함)
    private boolean hasRedirection; // 최초 악성 Redirection Flag

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizing keeps focused form fields above the keyboard; onDestroyView switches back to
        // ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebSettings ws = mWebView.getSettings();
        ws.setDomStorageEnabled(true);

        if(getResources() != null) { // 스크린 폰트 사이즈에 따른 텍스트줌 계산
                // For example, fontScale 1.15 gives 115 and is used as is, while 1.5 gives 150,
                // which is first set and then replaced by 130.
                int screenFontSize = (int) (getResources().getConfiguration().fontScale * 100); // 100%기준
                LogUtil.Logi("LIM", "font size : " + screenFontSize);
                ws.setTextZoom(screenFontSize);
                if(screenFontSize > 130) ws.setTextZoom(130); // 130% 초과 시 130%로 고정
        }

        // The page's scripts and the bridge interface both need JavaScript.
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");
        // The page is laid out at its viewport width and zoomed out to fit the screen.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(false);

        //WebView 기본 설정
        webViewSettingInit();

        //처리완료된 WebView 데이터 초기 로딩
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_password_webview, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the ADJUST_RESIZE set in onActivityCreated before the view is torn down.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // WebView Init Method
    public void init(){
        // Requires attachment because arguments and resources are read; a detached fragment loads
        // nothing.
        if (!isAdded()) {
            return;
        }

        mUrl = getArguments().getString("CHANGE_PASSWD_URL_BUNDLE");
        mWebView.loadUrl(mUrl);

        // Both flags are cleared after the first load starts, so finishing that page does not
        // clear history.
        hasRedirection = isFirst = false ;
    }

    public void webViewSettingInit(){
        // 웹뷰 기본 설정
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so no outside browser is
                // opened.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an about:blank recovery sets isFirst, the next finished page clears
                // history, so back cannot return to the blank page; isFirst is then reset so this
                // happens once.
                if (isFirst && !hasRedirection) {
                    mWebView.clearHistory(); // 악성 redirection 않됐을 때 최초 로딩 History 삭제..
                    isFirst = false;
                }

                //Error Handling (about:blank 로딩 시 최초 URL 재로딩)
                if(url.equals("about:blank")){
                    mWebView.clearHistory();
                    isFirst = true;
                    mWebView.loadUrl(mUrl);
                }
            }
        });

        // The bridge is exposed only on API 17 and later; there, only @JavascriptInterface methods
        // are callable from the page, under the global name "WebViewInterface".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new WebViewInterface(), WebViewInterface.TAG);
        }

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // If building or showing the dialog throws NullPointerException, the alert is
                // still confirmed, so the page's script is not left waiting.
                try {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    result.confirm();
                }

                // Returning true tells the WebView the app handles the alert and will settle the
                // result.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {

                // Every way out settles the result: OK confirms (true in JavaScript), while Cancel
                // or dismissing with back cancels (false).
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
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
                        .create()
                        .show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Removes this fragment, pops the back stack and finishes the host activity; the cast requires
     * a FragmentActivity host.
     */
    private void finish() {
        FragmentManager manager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        manager.popBackStack();
        getActivity().finish();
    }

    // JavaScript 브릿지 class
    public class WebViewInterface {
        /**
         * Also used as the JavaScript global name in addJavascriptInterface.
         */
        public static final String TAG = "WebViewInterface";

        /**
         * Runs on a WebView background thread, not the UI thread, so "closed" posts finish to
         * the web view's UI thread. params must be a JSON object; malformed JSON is only logged,
         * and any command other than "closed" is ignored.
         */
        @JavascriptInterface
        public void logEvent(String event, String params) {

            try {
                JSONObject jsonObject = new JSONObject(params);
                // A missing command becomes an empty string and is ignored.
                String command = jsonObject.optString("command", "");

                if(command.equals("closed")){
                    mWebView.post(OfficePasswordChangeWebViewFragment.this::finish);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
