/*
 * Serves as the success side of requestOfficeList. It turns the JSON answer into Office objects
 * and hands the list, with the preferences and credentials it was given, to LoginActivity$15$1 on
 * the thread pool.
 */
package kr.co.solvemex.mobile.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.Response;

import java.util.ArrayList;

import kr.co.solvemex.mobile.models.Office;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the office list (result.offices: no, id, name). $15$1 stores it and picks the office; an
 * unreadable answer counts as no office.
 */
class LoginActivity$15 implements Response.Listener<JSONObject> {
    final LoginActivity loginActivity;
    final SharedPreferences preferences;
    final String userId;
    final String email;
    final String password;
    final String deviceId;

    LoginActivity$15(LoginActivity loginActivity, SharedPreferences preferences, String userId, String email, String password, String deviceId) {
        this.loginActivity = loginActivity; this.preferences = preferences; this.userId = userId; this.email = email;
        this.password = password; this.deviceId = deviceId;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        ArrayList<Office> offices = new ArrayList<>();
        try {
            // A missing result, offices array or entry field throws here, since getJSONObject,
            // getJSONArray, getLong and getString have no defaults.
            JSONArray list = jsonObject.getJSONObject("result").getJSONArray("offices");
            for (int i = 0; i < list.length(); i++) {
                JSONObject office = list.getJSONObject(i);
                offices.add(new Office(office.getLong("no"), office.getString("id"), office.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Entries read before the failure are dropped too, so a half-read answer becomes an
            // empty list. For example, a bad third entry discards the first two.
            offices.clear();
        }
        // The follow-up runs on the shared pool executor, not the default serial one, so it does
        // not wait behind other AsyncTasks.
        new LoginActivity$15$1(this, offices).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
