/*
 * Loads the secure-mail settings. The approval and secure options are saved to shared preferences
 * on the main thread, and the "approval_white_list" entries are parsed into ApprovalWhiteList
 * objects that replace the local table on a background AsyncTask. The listener gets true after the
 * table is rewritten and false on a database error. It also gets false straight away if any
 * expected JSON key is missing.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.ApprovalWhiteList;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalSettingRequest extends BaseRequest {
    
    private Response.Listener<Boolean> mListener;

    public ApprovalSettingRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, "/WEBMAIL/getSecureMailInfo", errorListener);
        
        // A 15000 ms timeout, with Volley's default retry count and backoff.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        setRetryPolicy(policy);

        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (mActivity == null || mActivity.isFinishing()) return;
        
        if (handleSolvemexError(response)) {
            // error
        } else {
            final List<ApprovalWhiteList> whiteList = new ArrayList<ApprovalWhiteList>();
    
            try {
                JSONObject result = response.getJSONObject("result");
                JSONObject option = result.getJSONObject("securemail_option");
                // The preferences are written before the white list is read, so a malformed list
                // still leaves the two options updated.
                mSharedPreferences.edit()
                    .putString("pref_user_approval_option", result.getString("approval_option"))
                    .putString("pref_user_secure_option", option.getString("secure_option")).apply();

                JSONArray array = result.getJSONArray("approval_white_list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);

                    // Only a mail_flag of exactly "Y" is stored as true, and any other value,
                    // including lowercase "y", gives false.
                    whiteList.add(
                        new ApprovalWhiteList(
                            entry.getString("white_list"),
                            entry.getString("mail_flag").equals("Y")
                        )
                    );
                }
                
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                        boolean success;
                        try {
                            // The table is emptied first so entries dropped on the server
                            // disappear locally. The inserts that follow are not batched, so a
                            // failure midway leaves the table partly filled.
                            TableUtils.clearTable(helper.getConnectionSource(), ApprovalWhiteList.class);

                            final Dao<ApprovalWhiteList, ?> whiteListDao = helper.getDao(ApprovalWhiteList.class);
                            for (ApprovalWhiteList white : whiteList) {
                                whiteListDao.createOrUpdate(white);
                            }
                            success = true;
                        } catch (SQLException e) {
                            e.printStackTrace();
                            success = false;
                        }
                        // Released on both paths to balance the getHelper above.
                        OpenHelperManager.releaseHelper();

                        return success;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Rechecked because the activity can finish while the background write
                        // runs.
                        if (mActivity == null || mActivity.isFinishing()) return;

                        mListener.onResponse(result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();

                // Unlike a server error, a parse failure still reports false to the listener.
                mListener.onResponse(false);
            }
        }
    }
}
