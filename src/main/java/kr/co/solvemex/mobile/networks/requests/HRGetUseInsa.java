/*
 * Builds a GET request to the relative path "use-insa"; VacationUseInsaParser turns the reply into
 * a VacationUseInsaResponseDto for the listener, and HRBaseRequestV2 receives the method, path,
 * parser and both listeners.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.response.VacationUseInsaParser;
import kr.co.solvemex.mobile.networks.response.VacationUseInsaResponseDto;

public class HRGetUseInsa extends HRBaseRequestV2<VacationUseInsaResponseDto> {
    public HRGetUseInsa(Activity a, Response.Listener<VacationUseInsaResponseDto> listener,
                        HRErrorListener errorListener) {
        super(a, Method.GET, "use-insa", new VacationUseInsaParser(), listener, errorListener);
    }
}
