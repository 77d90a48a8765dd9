/*
 * Error listener whose onErrorResponse is empty, so a failed request starts no cleanup.
 */
package kr.co.solvemex.mobile.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginActivity$39$1 implements Response.ErrorListener {
    LoginActivity$39$1(LoginActivity$39 parent) {  }
    @Override public void onErrorResponse(VolleyError volleyError) {
    }
}
