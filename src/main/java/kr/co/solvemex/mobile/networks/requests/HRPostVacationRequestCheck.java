/*
 * Sends the same VacationRequestDto type that HRPostVacationRequest submits, but to
 * "vacation-request-check", and VacationCheckParser turns the reply into a
 * VacationCheckResponseDto for the listener, so one dto can be sent to both endpoints.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;

import kr.co.solvemex.mobile.networks.requests.vacation.VacationRequestDto;
import kr.co.solvemex.mobile.networks.response.VacationCheckParser;
import kr.co.solvemex.mobile.networks.response.VacationCheckResponseDto;
import kr.co.solvemex.mobile.util.LogUtil;

public class HRPostVacationRequestCheck extends HRBaseRequestV2<VacationCheckResponseDto> {

    private final VacationRequestDto requestDto;

    public HRPostVacationRequestCheck(Activity a, VacationRequestDto dto, Response.Listener<VacationCheckResponseDto> listener,
                                 HRErrorListener errorListener) {
        super(a, Request.Method.POST, "vacation-request-check", new VacationCheckParser(), listener, errorListener);

        this.requestDto = dto;
    }

    /**
     * Writes requestDto as JSON through a new ObjectMapper, logs it under "TEST" and returns the
     * UTF-8 bytes.
     */
    @Override
    public byte[] getBody() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(this.requestDto);
            LogUtil.Logd("TEST", json);
            return json.getBytes("utf-8");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return null;
    }
}
