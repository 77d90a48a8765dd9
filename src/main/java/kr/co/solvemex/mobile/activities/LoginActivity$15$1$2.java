/*
 * Click handler for the office picker that sends the stored credentials and the chosen office's id
 * to requestAccessToken.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;

// choosing office manually
class LoginActivity$15$1$2 implements DialogInterface.OnClickListener {
    final LoginActivity$15$1 parent;

    LoginActivity$15$1$2(LoginActivity$15$1 parent) { this.parent = parent; }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        // The clicked index i is used directly on parent.offices, which works because the picker
        // items were built in that same order.
        parent.parent.loginActivity.requestAccessToken(parent.parent.userId, parent.parent.email, parent.parent.password, parent.parent.deviceId, parent.offices.get(i).id);
    }
}
