/*
 * Bridges Volley's untyped success callback to LeftMenuService.ResponseListener by casting the
 * response to LeftMenuResponseDto[]; a response of any other type throws ClassCastException on
 * delivery.
 */
package kr.co.solvemex.mobile.service;

import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;

public final class MenuResponseListener implements Response.Listener {
    public final LeftMenuService.ResponseListener listener;


    @Override
    public final void onResponse(Object response) {
        listener.onMenusLoaded((LeftMenuResponseDto[]) response);
    }

    public MenuResponseListener(LeftMenuService.ResponseListener responseListener) {
        super();
        this.listener = responseListener;
    }
}
