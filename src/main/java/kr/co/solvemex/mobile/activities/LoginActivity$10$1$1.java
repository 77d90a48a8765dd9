/*
 * Dialog click handler that kills the current process by its own pid, then calls finish on the
 * login activity reached through parent.outer.
 */
package kr.co.solvemex.mobile.activities;

import android.content.DialogInterface;
import android.os.Process;

class LoginActivity$10$1$1 implements DialogInterface.OnClickListener {
    final LoginActivity$10$1 parent;

    LoginActivity$10$1$1(LoginActivity$10$1 parent) { this.parent = parent; }
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        Process.killProcess(Process.myPid());
        parent.outer.loginActivity.finish();
    }
}
