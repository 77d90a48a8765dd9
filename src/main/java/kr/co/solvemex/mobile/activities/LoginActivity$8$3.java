/*
 * Dialog click handler that clears the password field and opens a fixed web login page through an
 * ACTION_VIEW intent.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LoginActivity$8$3 implements DialogInterface.OnClickListener {
    final LoginActivity$8 parent;

    LoginActivity$8$3(LoginActivity$8 parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so the rejected password is not left in the field when the user comes
        // back.
        parent.loginActivity.mPasswordInput.setText("");
        String loginPageUrl = "https://www.portal.example/member/login";
        Uri uri = Uri.parse(loginPageUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parent.loginActivity.startActivity(intent);
    }
}
