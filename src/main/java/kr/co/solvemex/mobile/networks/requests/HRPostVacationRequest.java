/*
 * Submits a vacation request by POSTing a VacationRequestDto as JSON to "vacation-request";
 * JObjectResponseParser hands the reply to the listener as a JSONObject.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;

import kr.co.solvemex.mobile.networks.requests.vacation.VacationRequestDto;
import kr.co.solvemex.mobile.networks.response.JObjectResponseParser;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class HRPostVacationRequest extends HRBaseRequestV2<JSONObject> {

    private final VacationRequestDto requestDto;

    public HRPostVacationRequest(Activity activity, VacationRequestDto dto, Response.Listener<JSONObject> listener,
                                 HRErrorListener errorListener) {
        super(activity, Request.Method.POST, "vacation-request", new JObjectResponseParser(), listener, errorListener);

        this.requestDto = dto;
    }

    /**
     * Serializes requestDto with a fresh Jackson ObjectMapper, logs the JSON under the tag "TEST",
     * and returns it as UTF-8 bytes; if serialization fails the trace is printed and null is
     * returned instead of a body.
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
            // Every Java platform supports UTF-8, so this branch only satisfies the checked
            // exception of getBytes(String).
            uee.printStackTrace();
        }
        return null;
    }
}
