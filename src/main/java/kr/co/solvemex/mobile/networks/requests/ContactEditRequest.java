/*
 * Sends an edited contact to the server and, on success, writes the same edits into the local
 * ORMLite contact table before reporting back. The caller must call setParameter before the
 * request runs, because getParams and deliverResponse both read the fields it sets. After the
 * server replies without a server-side error, the original Contact object is updated in place and
 * saved on a background thread. The listener then receives that same object on the main thread.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.Map;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class ContactEditRequest extends BaseRequest {
	private long mContactNo;
	private String mName, mContactType, mCell, mEmail, mMemo, mTag, mCompany;
	private Contact mOriginContact;
	private Response.Listener<Contact> mListener;

	public ContactEditRequest(Activity activity, String url, Response.Listener<Contact> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
		super(activity, url, errorListener, solvemexErrorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("ADDRESS_NO", String.valueOf(mContactNo));
		// Only the exact value "contact_type_private" sends "P". Any other type string sends "S".
		params.put("ADDRESS_TYPE", mContactType.equals("contact_type_private") ? "P" : "S");
		params.put("NAME", mName);
		params.put("CELL", mCell);
		params.put("EMAIL", mEmail);
		params.put("MEMO", mMemo);
		params.put("TAG", mTag);
		params.put("COMPANY", mCompany);

		return params;
	}
	
	public void setParameter(Contact originContact, long contactNo, String contactType, String name, String cell, String email, String memo, String tag, String company) {
		mContactNo = contactNo;
		mName = name;
		mContactType = contactType;
		mCell = cell;
		mEmail = email;
		mMemo = memo;
		mTag = tag;
		mCompany = company;
		
		mOriginContact = originContact;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		LogUtil.Logi(response);
		// The reply is dropped when the screen that started the request is gone or closing, so no
		// database write or callback happens.
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		// The Contact passed to setParameter is changed directly, so any screen still holding it
		// sees the new values. The contact type is not copied onto it.
		mOriginContact.name = mName;
		mOriginContact.cellPhoneNumber = mCell;
		mOriginContact.mailAddress = mEmail;
		mOriginContact.memo = mMemo;
		mOriginContact.tag = mTag;
		mOriginContact.company = mCompany;
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
				try {
					dbHelper.getDao(Contact.class).createOrUpdate(mOriginContact); // contact 가 존재하면 update 된다.
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The helper is released after the try/catch, so a caught SQLException still
				// balances the getHelper call above.
				OpenHelperManager.releaseHelper();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// This is checked again because the activity may have finished while the database
				// write ran.
				if (mActivity == null || mActivity.isFinishing())
					return;

				mListener.onResponse(mOriginContact);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
