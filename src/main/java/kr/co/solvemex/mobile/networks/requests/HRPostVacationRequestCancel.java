/*
 * Cancels a vacation request by POSTing a VacationCancelRequestDto as JSON to "vacation-cancel";
 * the reply reaches the listener as a JSONObject via JObjectResponseParser.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;

import kr.co.solvemex.mobile.networks.requests.vacation.VacationCancelRequestDto;
import kr.co.solvemex.mobile.networks.response.JObjectResponseParser;

import org.json.JSONObject;

public class HRPostVacationRequestCancel extends HRBaseRequestV2<JSONObject> {

    private final VacationCancelRequestDto requestDto;

    public HRPostVacationRequestCancel(Activity a, VacationCancelRequestDto dto, Response.Listener<JSONObject> listener,
                                        HRErrorListener errorListener) {
        super(a, Request.Method.POST, "vacation-cancel", new JObjectResponseParser(), listener, errorListener);

        this.requestDto = dto;
    }

    /**
     * Turns requestDto into JSON with a new ObjectMapper on each call and returns the UTF-8 bytes;
     * unlike the submit and check requests it logs nothing.
     */
    @Override
    public byte[] getBody() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(this.requestDto);

            return json.getBytes("utf-8");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return null;
    }
}
