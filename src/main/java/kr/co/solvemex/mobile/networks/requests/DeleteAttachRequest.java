/*
 * Asks the server to delete one attached file, identified by the number passed to setParameter.
 * When the reply carries no server error, the listener is called with a fixed value.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class DeleteAttachRequest extends BaseRequest {

	private long mNo;
	private Response.Listener<Long> mListener;

	public DeleteAttachRequest(Activity activity, Response.Listener<Long> listener, Response.ErrorListener errorListener) {
		// The endpoint is the base URL for this activity followed by "deleteAttachFile".
		super(activity, BaseRequest.getBaseRequestUrl(activity) + "deleteAttachFile", errorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();

		params.put("FILE_NO", String.valueOf(mNo));

		return params;
	}

	public void setParameter(long no) {
		mNo = no;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		LogUtil.Logi(response);
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		// The listener always receives 0, not the deleted file number.
		mListener.onResponse(0L);
	}
}
