/*
 * Loads the vacation request form with a GET to "vacation-request-form"; VacationGetParser turns
 * the reply into a VacationGetFormDto for the listener, the same type the node-specific form
 * request yields.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.VacationGetFormDto;
import kr.co.solvemex.mobile.networks.response.VacationGetParser;

public class HRGetVacationRequestForm extends HRBaseRequestV2<VacationGetFormDto> {

    public HRGetVacationRequestForm(Activity a, Response.Listener<VacationGetFormDto> listener,
                                    HRErrorListener errorListener) {
        super(a, Request.Method.GET, "vacation-request-form", new VacationGetParser(), listener, errorListener);
    }
}
