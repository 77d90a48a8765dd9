/*
 * Creates a contact on the server and mirrors it locally. setParameter stores the fields, and
 * getParams adds them to the base parameters when Volley builds the body. deliverResponse takes
 * the new addressNo from the reply and builds a Contact from the same fields. It saves the Contact
 * through ORMLite in the background, then passes it to the listener on the main thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddRequest extends BaseRequest {
    private Response.Listener<Contact> mListener;
    private String mContactType;
    private String mName;
    private String mCell;
    private String mEmail;
    private String mTag;
    private String mMemo;
    private String mCompany;

    public ContactAddRequest(Activity activity, String url, Response.Listener<Contact> _listener,
                             Response.ErrorListener _errorListener, SolvemexErrorListener _solvemexErrorListener) {

        super(activity, url, _errorListener, _solvemexErrorListener);

        this.mListener = _listener;
    }

    /**
     * setParameter must run before the request is sent. The contact type "contact_type_private"
     * maps to "P", and any other value maps to "S".
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("ADDRESS_TYPE", mContactType.equals("contact_type_private") ? "P":"S");
        params.put("NAME", mName);
        params.put("CELL", mCell);
        params.put("EMAIL", mEmail);
        params.put("MEMO", mMemo);
        params.put("TAG", mTag);
        params.put("COMPANY", mCompany);

        LogUtil.Logi(new JSONObject(params));

        return params;
    }

    public void setParameter(String contactType, String name, String cell, String email, String memo, String tag, String company) {
        this.mContactType = contactType;
        this.mName = name;
        this.mCell = cell;
        this.mEmail = email;
        this.mMemo = memo;
        this.mTag = tag;
        this.mCompany = company;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response.toString());

        if (this.mActivity == null || this.mActivity.isFinishing()) return;

        if (this.handleSolvemexError(response)) return;

        try {
            // If result or addressNo is missing, the JSONException below skips the save and the
            // listener.
            JSONObject result = response.getJSONObject("result");
            long no = result.getLong("addressNo");
            // Only addressNo comes from the server. Every other field is the value that was sent,
            // and three fields are left empty.
            final Contact contact = new Contact(no, mEmail, mName, mCompany, "", "", "", mCell, mContactType, mTag, mMemo);

            // A failed save is only logged. The listener still gets the contact when the task
            // ends, provided the Activity is still alive.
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

                @Override
                protected void onPostExecute(Void v) {
                    if (mActivity == null || mActivity.isFinishing()) return;

                    mListener.onResponse(contact);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
