/*
 * Sends the side-menu request through the shared Volley queue. The single caller listener is
 * wrapped in separate success and error adapters, so both outcomes reach the same object.
 */
package kr.co.solvemex.mobile.service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;

import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.LeftMenuRequest;
import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;
import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;

public class LeftMenuService {
    private final Context context;

    public LeftMenuService(final Context context) {
        this.context = context;
    }

    public void getMenus(final ResponseListener listener) {
        final LeftMenuRequest leftMenuRequest =
                new LeftMenuRequest(
                        context,
                        new MenuResponseListener(listener),
                        new MenuErrorListener(listener));

        // The first attempt times out after 10 seconds and there is one retry; with multiplier
        // 1.0, Volley doubles the retry's timeout to 20 seconds.
        leftMenuRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        MyVolley.getRequestQueue().add(leftMenuRequest);
    }

    /**
     * Package-private, so only classes in this package, such as LeftMenuRepository, can receive
     * menu results.
     */
    interface ResponseListener {
        void onMenusLoaded(LeftMenuResponseDto[] dto);
        void onErrorResponse(BaseErrorResponse error);
    }
}
