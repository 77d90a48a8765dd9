/*
 * OK handler for the dialog LoginActivity$8 shows for code E0014: it runs logoutProcess and, once
 * logoutSuccess fires, toggles loading and restores the saved user info.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;

class LoginActivity$8$1 implements DialogInterface.OnClickListener {
    final LoginActivity$8 parent;

    LoginActivity$8$1(LoginActivity$8 parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.loginActivity.logoutProcess(new DefaultActivity.onLogoutProcessListener() {
            @Override
            public void logoutSuccess() {
                parent.loginActivity.toggleLoading();
                parent.loginActivity.restoreUserInfo();
            }
        });
    }

}
