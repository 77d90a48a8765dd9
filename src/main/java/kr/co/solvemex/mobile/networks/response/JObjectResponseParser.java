package kr.co.solvemex.mobile.networks.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the body over as a plain JSONObject; a body that is not a JSON object gives null.
 */
public class JObjectResponseParser implements IResponseParser<JSONObject> {

    @Override
    public JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
