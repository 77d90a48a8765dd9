/*
 * Deletes one or more contacts on the server, then from the local database. setParameter supplies
 * the list and the type, and getParams sends the contacts' numbers joined with commas, plus the
 * P/S type. After a successful reply, a background task removes the same Contact objects in one
 * batch call. The listener then receives that list on the main thread.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class ContactDeleteRequest extends BaseRequest {
    private Response.Listener<List<Contact>> mListener;
    /**
     * This field is package-visible and is shared by getParams, the background delete and the
     * listener callback. It must be set before Volley builds the body.
     */
    List<Contact> mContactList;
    private String mContactType;

    public ContactDeleteRequest(Activity activity, String url, Response.Listener<List<Contact>> _listener,
                             Response.ErrorListener _errorListener) {

        super(activity, url, _errorListener);

        this.mListener = _listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        List<Long> noList = new ArrayList<Long>();

        for (Contact contact : mContactList) {
            noList.add(contact.no);
        }

        params.put("ADDRESS_NO", Util.join(noList, ","));
        params.put("ADDRESS_TYPE", mContactType.equals("contact_type_private") ? "P":"S");

        return params;
    }

    public void setParameter(List<Contact> contactList, String contactType) {
        this.mContactList = contactList;
        this.mContactType = contactType;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        if (this.mActivity == null || this.mActivity.isFinishing()) return;
        // Nothing is deleted locally unless the server reply passes the error check.
        if (this.handleSolvemexError(response)) return;

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... _params) {
                DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                try {
                    final Dao<Contact, Long> dao = helper.getDao(Contact.class);

                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws SQLException {
                            dao.delete(mContactList);

                            return null;
                        }
                    });

                } catch (Exception e) {
                    // Local delete failures are only logged. The listener is still handed the
                    // whole list.
                    e.printStackTrace();
                }

                OpenHelperManager.releaseHelper();

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (mActivity == null || mActivity.isFinishing()) return;

                mListener.onResponse(mContactList);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
