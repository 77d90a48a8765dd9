/*
 * Fetches the address book and flattens the personal and shared node arrays of
 * "result.addressList" into Contact objects, then writes them to the local database on a
 * background AsyncTask. The listener receives true only when parsing and the batch write both
 * finish, and false when either throws. A server error reported by handleSolvemexError ends the
 * call without any listener callback.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressRequest extends BaseRequest {

    private Response.Listener<Boolean> mListener;

    public AddressRequest(Activity activity, String url, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, url, errorListener);
        
        // The socket timeout is raised to 15000 ms, while the retry count and backoff keep
        // Volley's defaults.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        setRetryPolicy(policy);
        
        mListener = listener;
    }

    /**
     * Appends one Contact per node to contacts and tags each with type. A node missing any of the
     * keys read here throws JSONException and aborts the whole parse.
     */
    private void getEntries(final ArrayList<Contact> contacts, JSONArray json, String type) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            JSONObject node = json.getJSONObject(i);

            boolean isGroupContact = false;
            // label is optional, and only the exact string "1" marks a group contact, so a missing
            // label or "0" gives false.
            if (node.has("label")) {
                isGroupContact = "1".equals(node.getString("label"));
            }

            contacts.add(new Contact(
                    node.getLong("no"),
                    node.getString("email"),
                    node.getString("name"),
                    node.getString("company"),
                    "",
                    "",
                    node.getString("tel"),
                    node.getString("cell"),
                    type,
                    node.getString("tag"),
                    isGroupContact
            ));
    }
    }

    @Override
    protected void deliverResponse(final JSONObject response) {
    	LogUtil.Logi(response);
    	if (mActivity == null || mActivity.isFinishing()) return;

        if (handleSolvemexError(response)) {
            // error
        } else {
            // The list is filled inside doInBackground, so both parsing and saving run off the
            // main thread.
            final ArrayList<Contact> contacts = new ArrayList<Contact>();
            
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // Each getHelper here is matched by the releaseHelper below, which runs on
                    // both the success and failure paths.
                    DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    boolean success;

                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONObject list = result.getJSONObject("addressList");
                        JSONArray personalNodes = list.getJSONObject("personalList").getJSONArray("nodes");
                        JSONArray sharedNodes = list.getJSONObject("sharedList").getJSONArray("nodes");

                        // Personal nodes are added before shared ones and keep that order in the
                        // batch write.
                        getEntries(contacts, personalNodes, "contact_type_private");
                        getEntries(contacts, sharedNodes, "contact_type_shared");
                        
                        final Dao<Contact, ?> dao = helper.getDao(Contact.class);
                        // callBatchTasks runs every createOrUpdate as one batch, inserting or
                        // updating each contact by its key. Contacts already stored but absent
                        // from this reply are not removed.
                        dao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws SQLException {
                                for (Contact contact : contacts) {
                                    dao.createOrUpdate(contact);
                                }
                                return null;
                            }
                        });
                        success = true;
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	success = false;
                    }
                    OpenHelperManager.releaseHelper();
                    
                    return success;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The activity is checked again because it may have finished while the
                    // background work ran.
                    if (mActivity == null || mActivity.isFinishing()) return;

                    mListener.onResponse(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
	}
}
