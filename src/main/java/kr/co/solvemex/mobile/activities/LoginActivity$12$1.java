/*
 * Dialog click handler that retries the office lookup, calling requestOfficeList again with the
 * user id, email, password, device id and user sequence held by parent.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;

class LoginActivity$12$1 implements DialogInterface.OnClickListener {
    final LoginActivity$12 parent;

    LoginActivity$12$1(LoginActivity$12 parent) { this.parent = parent; }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        parent.loginActivity.requestOfficeList(parent.userId, parent.email, parent.password, parent.deviceId, parent.userSeq);
    }
}
