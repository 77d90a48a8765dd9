/*
 * Posts an approve or cancel action for a document and passes the server's result message to the
 * listener. setParameter supplies the document number and approval user number. Either one is left
 * out of the request when it is -1.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EAApproveOrCancelRequest extends BaseRequest {
	
	private Response.Listener<String> mListener;
	private long lDocumentNum, lApprovalUserNum;
	
	public EAApproveOrCancelRequest(Activity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(activity, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		
		if (lDocumentNum != -1)
			params.put("document_no", String.valueOf(lDocumentNum));
		if (lApprovalUserNum != -1)
			params.put("approval_user_no", String.valueOf(lApprovalUserNum));
		
		return params;
	}

	public void setParameter(long documentNum, long approvalUserNum) {
		lDocumentNum = documentNum;
		lApprovalUserNum = approvalUserNum;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		if (handleSolvemexError(response))
			return;

		try {
			// The message is read from "result.message". If it is missing, the stack trace is
			// printed and the listener is not called.
			String mesg = response.getJSONObject("result").getString("message");
			mListener.onResponse(mesg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
