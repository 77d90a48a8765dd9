/*
 * Asks the URL the caller gives about post-approval users for one document and passes the parsed
 * result to the listener. setParameter sets the document number that getParams adds.
 * deliverResponse skips finishing activities and base-class errors, then builds an
 * ApprovalPostApproveUser from the reply's "result" object.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalPostApproveUser;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EAPostApproveLayerRequest extends BaseRequest {

	private Response.Listener<ApprovalPostApproveUser> mListener;
	private long lDocumentNum;


	public EAPostApproveLayerRequest(Activity activity, String sRequestUrl, Response.Listener<ApprovalPostApproveUser> listener, Response.ErrorListener errorListener) {
		super(activity, sRequestUrl, errorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		// A document number of -1 leaves document_no out.
		if(lDocumentNum != -1){
			map.put("document_no", String.valueOf(lDocumentNum));
		}
		return map;
	}


	public void setParameter(long lDocNum){
		this.lDocumentNum = lDocNum;
	}


	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;

		if(handleSolvemexError(response)) return;

		try {
			JSONObject jResult = response.getJSONObject("result");
			LogUtil.Logi(response);
			// Parsing is left to ApprovalPostApproveUser.parse; a JSONException from it is printed
			// and the listener is not called.
			ApprovalPostApproveUser user =  ApprovalPostApproveUser.parse(jResult);

			mListener.onResponse(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


}
