/*
 * Dialog click handler that clears the password field and opens the password change page for the
 * office derived from the email, leaving the OTP views untouched.
 */
package kr.co.solvemex.mobile.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// change password
class LoginActivity$8$2 implements DialogInterface.OnClickListener {
    final LoginActivity$8 parent;

    LoginActivity$8$2(LoginActivity$8 parent) { this.parent = parent; }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        parent.loginActivity.mPasswordInput.setText("");
        SharedPreferences preferences = parent.loginActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

        String office = preferences.getString("pref_selected_office", "");

        // As in LoginActivity$10$1$2, the domain replaces the saved office only for exactly two
        // parts, e.g. "x@office1" gives "office1".
        String[] emailParts = parent.email.split("@");
        if (emailParts.length == 2)
            office = emailParts[1];

        parent.loginActivity.requestWebviewActivityToChangePassword(office, parent.password, parent.email);
    }
}
