/*
 * Deletes either an attached file or a related document from an approval document and passes the
 * server's result message to the listener. The constructor chooses which parameter name carries
 * the item number by matching the URL exactly. setParameter supplies the document number and the
 * item number, and -1 leaves either one out.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EAAttachDeleteRequest extends BaseRequest {
	
	private Response.Listener<String> mListener;
	/**
	 * Both numbers start at -1, so a request built without setParameter sends no document or item
	 * key.
	 */
	private long mDocumentNum = -1, mAttachmentNum = -1;
	private String mParamName;

	public EAAttachDeleteRequest(Activity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Delegates with no SolvemexErrorListener.
		this(activity, url, listener, errorListener, null);
	}

	@Override 
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		
		if (mDocumentNum != -1)
			params.put("document_no", String.valueOf(mDocumentNum));
		// The key name comes from the constructor's URL match. "/APPROVAL/deleteAttachedFile" uses
		// "attached_file_no", and "/APPROVAL/deleteRelatedDocument" uses "related_document_no".
		if (mAttachmentNum != -1)
			params.put(mParamName, String.valueOf(mAttachmentNum));
		return params;
	}

	public void setParameter(long documentNum, long attachmentNum) {
		mDocumentNum = documentNum;
		mAttachmentNum = attachmentNum;
	}

	public EAAttachDeleteRequest(Activity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
		super(activity, url, errorListener, solvemexErrorListener);
		
		// The comparison is exact, so a full URL or any other path matches neither branch and
		// leaves mParamName null.
		if (url.equals("/APPROVAL/deleteAttachedFile"))
			mParamName = "attached_file_no";
		else if (url.equals("/APPROVAL/deleteRelatedDocument"))
			mParamName = "related_document_no"; 
		
		mListener = listener;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		if (handleSolvemexError(response))
			return;

		try {
			JSONObject resultJsonObject = response.getJSONObject("result");
			LogUtil.Logi(resultJsonObject);
			// A reply without "result.message" prints the exception and skips the listener.
			String mesg = resultJsonObject.getString("message");
			mListener.onResponse(mesg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
