/*
 * Parses a raw response string and binds only its "data" object to VacationGetFormDto with
 * Jackson. Malformed JSON, a missing or non-object "data", or a type mismatch is printed and
 * yields null.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class VacationGetParser implements IResponseParser<VacationGetFormDto>{
    @Override
    public VacationGetFormDto parse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ObjectMapper objectMapper = new ObjectMapper(null, null, null);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(jsonObject.getJSONObject("data").toString(), VacationGetFormDto.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
