/*
 * Runs one action on several approval-list entries at once. It collects the checked rows from a
 * list adapter and sends their numbers as indexed parameters. The URL decides which number is
 * used: "/APPROVAL/deleteDocument" sends document numbers, and every other URL sends approval user
 * numbers. setParameter fills the list, getParams turns it into request keys, and the listener
 * receives "result.message".
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.SparseBooleanArray;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.adapters.EAListAdapter;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EABatchRequest extends BaseRequest {

	private Response.Listener<String> mListener;
	private List<Long> mApprovalNumList;
	private String mParamName;
	private int mBatchMode;

	public EABatchRequest(Activity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(activity, url, errorListener);

		mApprovalNumList = new ArrayList<>();
		mParamName = url.equals("/APPROVAL/deleteDocument") ? "document_no" : "approval_user_no";
		mListener = listener;
		// -1 means no mode has been set yet. getParams acts only on mode 0.
		mBatchMode = -1;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();

		if (mApprovalNumList.isEmpty()) {
			params.put(mParamName, ""); // 대상이 하나도 없으면 공백으로 요청
		} else {
			int index = 0;
			for (Long approvalNum : mApprovalNumList) {
				// For example, checked numbers 31 and 40 become approval_user_no[0]=31 and
				// approval_user_no[1]=40, or document_no[...] for deletes.
				params.put(mParamName + "[" + index + "]", approvalNum.toString());
				index++;
			}
		}
		
		// Only mode 0 adds approval_list_mode=A. Every other mode sends no list-mode key.
		if (mBatchMode == 0) {
			params.put("approval_list_mode", "A");
		}

		return params;
	}

	/**
	 * Numbers are appended to the list, so calling this twice on one request sends both sets of
	 * rows.
	 */
	public void setParameter(SparseBooleanArray checkedState, EAListAdapter adapter, int batchMode) {
		for (int i = 0; i < checkedState.size(); i++) {
			if (checkedState.valueAt(i)) {
				if (mParamName.equals("approval_user_no")) {
					// Checked positions are one higher than adapter indexes. For example, checked
					// position 3 reads adapter item 2.
					mApprovalNumList.add(adapter.getItem((checkedState.keyAt(i) - 1)).lApprovalUserNo);
				} else {  // document_no 
					mApprovalNumList.add(adapter.getItem((checkedState.keyAt(i) - 1)).lDocumentNo);
				}
			}
		}
		mBatchMode = batchMode;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		try {
			JSONObject jsonResult = response.getJSONObject("result");
			LogUtil.Logi(jsonResult);
			// A reply without "result.message" prints the exception and skips the listener.
			String message = jsonResult.getString("message");
			mListener.onResponse(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
