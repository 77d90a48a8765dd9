/*
 * Marks or unmarks one mail as starred through the setStar endpoint. The caller sets the mail
 * number, the star flag and an optional mailbox password through setParameter, then queues the
 * request. getParams sends these as MAIL_NO, STAR (Y/N) and, only when a password is given,
 * MBOX_PWD. deliverResponse reports true unless the server reports an error.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public class MailStarRequest extends BaseRequest {
	/**
	 * The mail number defaults to 0 when setParameter is not called.
	 */
	private long mMailNo = 0l;
	private boolean mIsStar;
	private Response.Listener<Boolean> mListener;

	private String mPassword;

	public MailStarRequest(Activity activity, Response.Listener<Boolean> listener,
			Response.ErrorListener error) {
		super(activity, getBaseRequestUrl(activity) + "setStar", error);
		mListener = listener;
	}
	
	public MailStarRequest(Context context, Response.Listener<Boolean> listener,
			Response.ErrorListener error) {
		super(context, getBaseRequestUrl(context) + "setStar", error);
		mListener = listener;
	}
	
	public void setParameter(long mailNo, boolean isStar, String pwd) {
		mMailNo = mailNo;
		mIsStar = isStar;
		mPassword = pwd;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		
		params.put("MAIL_NO", String.valueOf(mMailNo));
		params.put("STAR", mIsStar ? "Y" : "N");
		
		if( mPassword != null) {
			params.put("MBOX_PWD", mPassword);
		}
		 
		return params;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// A response is dropped silently when there is no activity or it is finishing, so the
		// listener never touches a closing screen.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		if(handleSolvemexError(response)) return;
		mListener.onResponse(true);
	}
}
