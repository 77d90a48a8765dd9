/*
 * Fetches vacation request info with a GET to "vacation-request-info"; VacationRequestInfoParser
 * builds the VacationRequestInfoDto that reaches the listener, and the HRErrorListener is handed
 * on to HRBaseRequestV2.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.VacationRequestInfoDto;
import kr.co.solvemex.mobile.networks.response.VacationRequestInfoParser;

public class HRGetVacationRequestInfo extends HRBaseRequestV2<VacationRequestInfoDto> {

    public HRGetVacationRequestInfo(Activity a, Response.Listener<VacationRequestInfoDto> listener,
                                    HRErrorListener errorListener) {
        super(a, Request.Method.GET, "vacation-request-info", new VacationRequestInfoParser(), listener, errorListener);
    }
}
