/*
 * Status listener that decides from the returned code whether to start the contact cleanup task.
 */
package kr.co.solvemex.mobile.activities;

import android.os.AsyncTask;

import com.android.volley.Response;

class LoginActivity$39$2 implements Response.Listener<Integer> {
    final LoginActivity$39 parent;
    LoginActivity$39$2(LoginActivity$39 parent) { this.parent = parent; }

    @Override
    public void onResponse(Integer statusCode) {
        // any result other than 2 clears the invalid org contacts
        if (statusCode != 2) {
            // Uses the thread pool executor so the delete need not wait behind other AsyncTasks on
            // the default serial executor.
            new LoginActivity$39$2$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
