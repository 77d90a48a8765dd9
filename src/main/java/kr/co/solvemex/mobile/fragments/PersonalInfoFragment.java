/*
 * Shows a fixed agreement page in a WebView with JavaScript enabled. onCreateView binds the view
 * and starts the load. Each onResume re-registers the activity listeners, enables the up button so
 * that it pops the back stack, and sets the screen title.
 */
package kr.co.solvemex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;

public class PersonalInfoFragment extends BaseFragment {

    @BindView(R.id.personal_info_webview)
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_info, container, false);

        ButterKnife.bind(this, v);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://www.office-global.example/agreement/index?num=3");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setListenersToActivity();

        // The up button is enabled and its listener is set again on every resume, so both are
        // restored after other screens change them.
        getBaseActivity().setUpEnabled(true);

        getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().popBackStack();
            }
        });

        getBaseActivity().setTitle(getString(R.string.personal_information));
    }

}
