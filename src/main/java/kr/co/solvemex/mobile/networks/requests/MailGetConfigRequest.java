/*
 * Requests the mail configuration from "getMailConfig" and hands the listener a MailConfig built
 * from the sender list and the saveSendMail, isManaged and mail_size fields. Unlike a JSON error,
 * a server-reported error or a finished activity gives the listener nothing.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;

import kr.co.solvemex.mobile.models.MailConfig;
import kr.co.solvemex.mobile.models.SenderConfig;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailGetConfigRequest extends BaseRequest {
    private Response.Listener<MailConfig> mListener;

    public MailGetConfigRequest(Activity activity, Response.Listener<MailConfig> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMailConfig", errorListener, solvemexErrorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject json) {
        LogUtil.Logi(json);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(json)){
            return;
        }

        try {
            JSONObject jsonObject = json.getJSONObject("result");
            JSONObject mailConfig = jsonObject.getJSONObject("mailConfig");
            JSONArray jsonArray = mailConfig.getJSONArray("senders");
            ArrayList<SenderConfig> list = new ArrayList<SenderConfig>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Each sender counts as default only when isDefault equals "Y" ignoring case; the
                // same case-insensitive "Y" test applies to saveSendMail and isManaged below.
                list.add(new SenderConfig(obj.getLong("no"), obj.getString("name"), obj.getString("email"), obj.getString("isDefault").equalsIgnoreCase("Y")));
            }

            MailConfig mailConfig1 = new MailConfig(mailConfig.getString("saveSendMail").equalsIgnoreCase("Y"), mailConfig.getString("isManaged").equalsIgnoreCase("Y"), mailConfig.getLong("mail_size"), list);
            mListener.onResponse(mailConfig1);
        } catch (JSONException e) {
            e.printStackTrace();
            // On any missing or malformed field the listener still gets a config, with
            // saveSendMail true, not managed, a mail_size of 0 and no senders.
            MailConfig tempConfig = new MailConfig(true,false,0L,new ArrayList<SenderConfig>());
            mListener.onResponse(tempConfig);
        }
    }
}
