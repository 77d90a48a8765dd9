/*
 * Loads one contact's details from the server, stores them locally and returns them. The reply's
 * result.address supplies the fields, the first tel entry supplies phoneNumber, and the
 * mContactType given to setParameter is kept with the contact. Unlike the add and delete requests,
 * this one calls the listener right away while the save is still running in the background.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Map;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailRequest extends BaseRequest {
    private Response.Listener<Contact> mListener;
    private long mContactNo;
    private String mContactType;

    public ContactDetailRequest(Activity activity, String url, Response.Listener<Contact> _listener,
                             Response.ErrorListener _errorListener) {

        super(activity, url, _errorListener);

        this.mListener = _listener;
    }

    /**
     * setParameter must be called first. "contact_type_private" becomes "P", and any other type
     * becomes "S".
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("ADDRESS_TYPE", mContactType.equals("contact_type_private") ? "P":"S");
        params.put("ADDRESS_NO", String.valueOf(mContactNo));

        return params;
    }

    public void setParameter(long contactNo, String contactType) {
        this.mContactNo = contactNo;
        this.mContactType = contactType;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        if (this.mActivity == null || this.mActivity.isFinishing()) return;
        if (this.handleSolvemexError(response)) return;

        try {
            // If any of result, address, tel or the listed address fields is missing, the whole
            // response is abandoned: nothing is stored and the listener is not called.
            JSONObject result = response.getJSONObject("result");
            JSONObject address = result.getJSONObject("address");
            JSONArray phone = address.getJSONArray("tel");
            final Contact contact = new Contact(address.getLong("no"), address.getString("email"), address.getString("name"), address.getString("company"), "", "", "", address.getString("cell"), mContactType, address.getString("tag"), address.getString("memo"));
            // Only the first phone entry is used. If it is malformed or lacks "phone", the contact
            // is returned without a phone number rather than failing.
            if (phone.length() > 0) {
                try {
                    JSONObject phoneObj = phone.getJSONObject(0);
                    contact.phoneNumber = phoneObj.getString("phone");
                } catch (JSONException e) {}
            }
            
            // There is no onPostExecute here, so a failed save is only logged. The caller may also
            // read the database before the row has been written.
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... _params) {
                    DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        final Dao<Contact, Long> dao = helper.getDao(Contact.class);

                        dao.createOrUpdate(contact);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    OpenHelperManager.releaseHelper();

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            mListener.onResponse(contact);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
