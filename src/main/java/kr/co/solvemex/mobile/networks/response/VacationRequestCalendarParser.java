/*
 * Adapts VacationRequestCalendarDto.fromJson to IResponseParser, printing any JSONException and
 * returning null, so callers must null-check.
 */
package kr.co.solvemex.mobile.networks.response;

import org.json.JSONException;

public class VacationRequestCalendarParser implements IResponseParser<VacationRequestCalendarDto>{
    @Override
    public VacationRequestCalendarDto parse(String response) {
        try {
            return VacationRequestCalendarDto.fromJson(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
