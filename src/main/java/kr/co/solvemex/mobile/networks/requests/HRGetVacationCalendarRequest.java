/*
 * Asks for vacation-request calendar entries between two dates with a GET, and
 * VacationRequestCalendarParser turns the reply into a VacationRequestCalendarDto.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Date;

import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarParser;
import kr.co.solvemex.mobile.util.DateUtil;

public class HRGetVacationCalendarRequest extends HRBaseRequestV2<VacationRequestCalendarDto> {

    public HRGetVacationCalendarRequest(Activity activity, Date gte, Date lte,
                                        Response.Listener<VacationRequestCalendarDto> listener,
                                        HRErrorListener errorListener) {
        // Both bounds are formatted as yyyy-MM-dd into the filter[date][gte] and filter[date][lte]
        // query parameters, so any time of day in gte or lte is dropped.
        super(activity, Request.Method.GET,
                String.format("vacation-request-calendar?filter[date][gte]=%s&filter[date][lte]=%s",
                        DateUtil.toString(gte, "yyyy-MM-dd"), DateUtil.toString(lte, "yyyy-MM-dd")),
                new VacationRequestCalendarParser(),
                listener, errorListener);
    }
}
