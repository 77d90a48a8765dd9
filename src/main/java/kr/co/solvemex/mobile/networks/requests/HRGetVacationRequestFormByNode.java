/*
 * Loads the vacation request form for one node with a GET, reusing VacationGetParser so the
 * listener gets the same VacationGetFormDto as the form request without a node.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.VacationGetFormDto;
import kr.co.solvemex.mobile.networks.response.VacationGetParser;

public class HRGetVacationRequestFormByNode extends HRBaseRequestV2<VacationGetFormDto> {

    public HRGetVacationRequestFormByNode(Activity a, long nodeId,
                                          Response.Listener<VacationGetFormDto> listener,
                                          HRErrorListener errorListener) {
        // nodeId 7 gives the path "vacation-request-form/node/7".
        super(a, Request.Method.GET, String.format("vacation-request-form/node/%s", nodeId), new VacationGetParser(), listener, errorListener);
    }
}
