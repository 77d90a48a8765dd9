/*
 * Posts a post-view action for a document with a list of target user numbers and reports the
 * server's message. setParameter supplies both values, and getParams sends them as indexed fields.
 * After the usual activity and error checks, deliverResponse passes "message" from the "result"
 * object to the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EAPostApproveRequest extends BaseRequest {

	private Response.Listener<String>mListener;
	private long lDocumentNum;
	private List<String> mApprovalUserList = new ArrayList<String>();

	public EAPostApproveRequest(Activity activity, Response.Listener<String> Listener, Response.ErrorListener errorListener) {
		super(activity, "/APPROVAL/procPostViewAction", errorListener);
		mListener = Listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		if(lDocumentNum != -1){
			map.put("document_no", String.valueOf(lDocumentNum));
		}
		// An empty list still sends target_user_no, as an empty value; otherwise each number gets
		// its own index, so ["7","9"] gives target_user_no[0]=7 and target_user_no[1]=9.
		if(mApprovalUserList.isEmpty()) {
			map.put("target_user_no", "");
		} else {
			int nCnt = 0;
			for(String mUserNo: mApprovalUserList) {
				map.put("target_user_no[" + nCnt + "]", mUserNo);
				nCnt++;
			}
		}
		return map;
	}

	public void setParameter(long lDocNum, List<String> mUserNoList) {
		this.lDocumentNum = lDocNum;
		// The caller's list is kept by reference, so changes the caller makes later show up in the
		// next getParams.
		this.mApprovalUserList = mUserNoList;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;

		if(handleSolvemexError(response)) return;

		try {
			JSONObject jResult = response.getJSONObject("result");
			LogUtil.Logi(jResult);
			String sResult = jResult.getString("message");
			mListener.onResponse(sResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


}
