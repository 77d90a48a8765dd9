/*
 * Click handler that builds a market URI with the app's own package id and opens it with an
 * ACTION_VIEW intent from the login activity.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// version Up button
class LoginActivity$6$1 implements DialogInterface.OnClickListener {
    final LoginActivity$6 parent;

    LoginActivity$6$1(LoginActivity$6 parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=kr.co.solvemex.mobile");
        Intent marketLaunch = new Intent(Intent.ACTION_VIEW, uri);
        parent.loginActivity.startActivity(marketLaunch);
    }

}
