/*
 * Fetches the mobile left-menu entries with a GET to the URL Urls.makeMenuUrl builds from
 * "/personal/menu/mobile"; unlike the HR requests it extends BaseRequestV2, takes a Context and a
 * plain Volley ErrorListener, and LeftMenuParser yields an array of LeftMenuResponseDto.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.response.LeftMenuParser;
import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;

public class LeftMenuRequest extends BaseRequestV2<LeftMenuResponseDto[]> {
    public LeftMenuRequest(Context context, Response.Listener<LeftMenuResponseDto[]> listener,
                           Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, Urls.makeMenuUrl(context, "/personal/menu/mobile"), new LeftMenuParser(), listener, errorListener);
    }
}
