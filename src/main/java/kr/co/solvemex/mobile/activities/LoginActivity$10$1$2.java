/*
 * Dialog click handler that clears the password and OTP inputs, swaps the OTP panel back to the
 * login box, and opens the password change page for the chosen office.
 */
package kr.co.solvemex.mobile.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

class LoginActivity$10$1$2 implements DialogInterface.OnClickListener {
    final LoginActivity$10$1 parent;
    LoginActivity$10$1$2(LoginActivity$10$1 parent) { this.parent = parent; }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        // Change Password
        parent.outer.loginActivity.mPasswordInput.setText("");
        parent.outer.loginActivity.mOtpEditor.setText("");

        SharedPreferences preferences = parent.outer.loginActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        String office = preferences.getString("pref_selected_office", "");
        // The saved office is replaced by the email's domain only when the split gives exactly two
        // parts, e.g. "x@office1" gives "office1", while "a@b@c" or an address without "@" keeps
        // the saved value.
        String[] emailParts = parent.outer.email.split("@");
        if (emailParts.length == 2)
            office = emailParts[1];

        parent.outer.loginActivity.mOtpAuthWrapper.setVisibility(View.GONE);
        parent.outer.loginActivity.mLoginBox.setVisibility(View.VISIBLE);
        parent.outer.loginActivity.requestWebviewActivityToChangePassword(office, parent.outer.password, parent.outer.email);
    }
}
