/*
 * Fetches one vacation request by its id with a GET and hands the VacationDetailResponseParser
 * result to the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.VacationDetailResponseDto;
import kr.co.solvemex.mobile.networks.response.VacationDetailResponseParser;

public class HRGetVacationById extends HRBaseRequestV2<VacationDetailResponseDto> {

    public HRGetVacationById(Activity activity, long vacantRequestId,
                                       Response.Listener<VacationDetailResponseDto> listener,
                                       HRErrorListener errorListener) {
        // The %s on the long id gives its decimal digits, so id 42 becomes the path
        // "vacation-request/42".
        super(activity, Request.Method.GET, String.format("vacation-request/%s", vacantRequestId), new VacationDetailResponseParser(), listener, errorListener);
    }

}
