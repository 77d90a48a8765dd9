/*
 * Dismiss listener that finishes the login activity whenever its dialog goes away, whether by a
 * button, by cancelling or by a dismiss call.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;

class LoginActivity$6$2 implements DialogInterface.OnDismissListener {
    final LoginActivity$6 parent;

    LoginActivity$6$2(LoginActivity$6 parent) { this.parent = parent; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.loginActivity.finish();
    }
}
