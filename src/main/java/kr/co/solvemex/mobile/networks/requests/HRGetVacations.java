/*
 * Lists vacation requests with a GET to "vacation-request", the same path HRPostVacationRequest
 * posts to; RequestVacationsParser turns the reply into a VacationsResponseDto for the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.RequestVacationsParser;
import kr.co.solvemex.mobile.networks.response.VacationsResponseDto;

public class HRGetVacations extends HRBaseRequestV2<VacationsResponseDto> {

    public HRGetVacations(Activity a, Response.Listener<VacationsResponseDto> listener,
                                    HRErrorListener errorListener) {
        super(a, Request.Method.GET, "vacation-request", new RequestVacationsParser(), listener, errorListener);
    }
}
