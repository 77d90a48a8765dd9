/*
 * Adapts VacationRequestInfoDto.fromJson to IResponseParser by printing the stack trace and
 * returning null on malformed JSON, so callers must check for null.
 */
package kr.co.solvemex.mobile.networks.response;

import org.json.JSONException;

public class VacationRequestInfoParser implements IResponseParser<VacationRequestInfoDto> {
    @Override
    public VacationRequestInfoDto parse(String json) {
        try {
            return VacationRequestInfoDto.fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
