/*
 * Submits an approval decision for a document: the document number, the approver number, the
 * action value and an optional message. setOthersApprovalAction adds a list of user numbers, which
 * are sent as indexed keys. On a reply without a server error, the listener receives the top-level
 * "mesg" string.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EAApproveRequest extends BaseRequest {
	
	private Response.Listener<String> mListener;
	private long lDocumentNum, lApprovalUserNum;
	private int iApprovalActionNum;
	private String sMessage;
	private ArrayList<String> approvalUserNums;
	private boolean isOthersApprovalAction = false;

	public EAApproveRequest(Activity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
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
		// Each of these three numeric fields uses -1 to mean the key is not sent.
		if (iApprovalActionNum != -1)
			params.put("approval_value", String.valueOf(iApprovalActionNum));

		if (approvalUserNums != null) {
			int index = 0;
			for (String string : approvalUserNums) {
				// For example, ["7","9"] is sent as approval_user_no[0]=7 and
				// approval_user_no[1]=9.
				params.put("approval_user_no[" + index + "]", string);
				index++;
			}
		}

		// A null message sends no "message" key. An empty message is sent as a single space, and
		// the field itself is overwritten, so later reads also see " ".
		if (sMessage != null) {
			if (sMessage.length() == 0)
				sMessage = " ";
			params.put("message", sMessage);
		}
		return params;
	}
	
	public void setOthersApprovalAction(ArrayList<String> approvalUserNums) {
		this.approvalUserNums = approvalUserNums;
		this.isOthersApprovalAction = true;
	}

	public void setParameter(long documentNum, long approvalNum, int approvalAction, String message) {
		lDocumentNum = documentNum;
		lApprovalUserNum = approvalNum;
		iApprovalActionNum = approvalAction;
		sMessage = message;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		if (handleSolvemexError(response))
			return;

		try {
			// This reply is read from the top-level "mesg" key, not from "result.message" as the
			// other approval requests do.
			String result = response.getString("mesg");
			mListener.onResponse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
