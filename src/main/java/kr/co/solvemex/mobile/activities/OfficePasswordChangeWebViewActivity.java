/*
 * Hosts a password-change web view: reads a URL and a token from the launching intent and passes
 * both, under the same keys, as arguments to a newly added OfficePasswordChangeWebViewFragment.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.OfficePasswordChangeWebViewFragment;

public class OfficePasswordChangeWebViewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officewebview);
        String url = getIntent().getStringExtra("CHANGE_PASSWD_URL_BUNDLE");
        String token = getIntent().getStringExtra("change_pass_toekn");

        // Keys are copied unchanged; a missing extra becomes a null string argument.
        Bundle args = new Bundle();
        args.putString("CHANGE_PASSWD_URL_BUNDLE", url);
        args.putString("change_pass_toekn", token);

        Fragment fragment = new OfficePasswordChangeWebViewFragment();
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The container webview_framelayout belongs to activity_officewebview, so setContentView
        // must run before this transaction.
        fragmentTransaction.add(R.id.webview_framelayout, fragment);
        fragmentTransaction.commit();

    }
}
