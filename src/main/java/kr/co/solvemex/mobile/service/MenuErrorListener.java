/*
 * Bridges Volley's error callback to LeftMenuService.ResponseListener. The VolleyError details are
 * dropped and a new empty BaseErrorResponse is passed instead, so callers cannot tell a timeout
 * from a server error.
 */
package kr.co.solvemex.mobile.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;

public final class MenuErrorListener implements Response.ErrorListener {
    public final LeftMenuService.ResponseListener listener;


    @Override
    public final void onErrorResponse(VolleyError it) {
        this.listener.onErrorResponse(new BaseErrorResponse());
    }

    public MenuErrorListener(LeftMenuService.ResponseListener responseListener) {
        super();
        this.listener = responseListener;
    }
}
