/*
 * Volley error callback that shows a short network toast only while getBaseActivity() returns
 * non-null, then hides the loading screen.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;

class MailWriteEditorFragment$19$2 implements Response.ErrorListener {
    final MailWriteEditorFragment$19 parent;

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseActivity activity = this.parent.fragment.getBaseActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not the toast was shown, so the loading screen is hidden even with no
        // activity attached.
        this.parent.fragment.hideLoadingScreen();
    }

    MailWriteEditorFragment$19$2(MailWriteEditorFragment$19 parent) {
        super();
        this.parent = parent;
    }
}
