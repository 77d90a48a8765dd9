/*
 * Sends a composed mail to the server's sendMail endpoint, or saves it, depending on the flags
 * given. A caller constructs it with a success listener and then fills its fields through the
 * setParameter overloads before queueing it: a long overload sets the content and addresses, and
 * the two-flag overload sets the secure and approval options. When Volley runs the request,
 * getParams turns the stored fields into named parameters. deliverResponse then reports true,
 * unless handleSolvemexError finds a server-side error. The body is Base64-encoded as it is
 * stored, so getParams sends it unchanged.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class MailSendRequest extends BaseRequest {
	private String mFromAddr;
	private List<String> mToAddr;
	private String mSubject;
	private String mContent;
	private String mSenderName;
	private Response.Listener<Boolean> mListener;
	private List<String> mCC;
	private List<String> mBCC;
	private boolean mSaveTemp = false;
	private String mOriginalAttachmentParts;
	private long mOriginalMailNo = -1;
	private String mAttachmentSerial;

	private String mWriteMode = "SEND";
	
	private boolean mIsSecure = false;			//보안메일사용여부
	private boolean mIsApproval = false;
	private boolean mIsSendOriginalData = false;//원본메일 첨부 여부

	public MailSendRequest(Activity activity,
			Response.Listener<Boolean> listener, Response.ErrorListener error,
			SolvemexErrorListener solvemexErrorListener) {
		super(activity, getBaseRequestUrl(activity) + "sendMail",
			error, solvemexErrorListener);
		// The timeout is 20 seconds, with zero retries and a backoff multiplier of 1, so Volley
		// attempts each send only once and never re-posts it after a slow reply.
		this.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
		mListener = listener;
	}
	
	public MailSendRequest(Activity activity,
			Response.Listener<Boolean> listener, Response.ErrorListener error) {
		super(activity, getBaseRequestUrl(activity) + "sendMail", error);
		this.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
		mListener = listener;
	}
	
	/**
	 * This must be called before the request is queued, and content must be non-null, because
	 * getBytes is called on it. Base64.DEFAULT wraps the encoded text in lines of 76 characters
	 * and ends it with a newline.
	 */
	public void setParameter(String fromAddr, List<String> toAddr, String subject, String content, String senderName, List<String> cc, List<String> bcc, boolean saveTemp, long original_msg, String originalAttachmentParts, String serial, String writeMode, boolean isSendOriginalData) {
		mFromAddr = fromAddr;
		mToAddr = toAddr;
		mSubject = subject;
		//base64로 보내야 해서 아래처럼 처리
		mContent = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
		mSenderName = senderName;
		mCC = cc;
		mBCC = bcc;
		mSaveTemp = saveTemp;
		mOriginalAttachmentParts = originalAttachmentParts;
		mOriginalMailNo = original_msg;
		mAttachmentSerial = serial;
		mWriteMode = writeMode;

		mIsSendOriginalData = isSendOriginalData;

		// A "TEMPMAIL" mode goes to the server as "SEND", and the original message is never
		// attached in that mode, whatever isSendOriginalData was.
		if("TEMPMAIL".equals(writeMode)) {
			mWriteMode = "SEND";
			mIsSendOriginalData = false;
		}
	}
	
	/**
	 * The long overloads never touch these flags, so the two kinds of call can come in either
	 * order. Left unset, both flags are sent as "N".
	 */
	public void setParameter(boolean isSecure, boolean isApproval) {
		mIsSecure = isSecure;
		mIsApproval = isApproval;
	}
	
	
	/**
	 * This matches the overload above, except that mIsSendOriginalData keeps its current value,
	 * which is false unless it was set earlier.
	 */
	public void setParameter(String fromAddr, List<String> toAddr, String subject, String content, String senderName, List<String> cc, List<String> bcc, boolean saveTemp, long original_msg, String originalAttachmentParts, String serial, String writeMode) {
		mFromAddr = fromAddr;
		mToAddr = toAddr;
		mSubject = subject;
		//base64로 보내야 해서 아래처럼 처리
		mContent = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
		mSenderName = senderName;
		mCC = cc;
		mBCC = bcc;
		mSaveTemp = saveTemp;
		mOriginalAttachmentParts = originalAttachmentParts;
		mOriginalMailNo = original_msg;
		mAttachmentSerial = serial;
		mWriteMode = writeMode;

		if("TEMPMAIL".equals(writeMode)) {
			mWriteMode = "SEND";
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Errors go straight to the listener, with no check on the activity's state; a null
		// listener means the error is dropped.
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
	
	@Override
	protected void deliverResponse(JSONObject response) {
		LogUtil.Logi(response);

		// The listener fires only when handleSolvemexError reports no error.
		if (handleSolvemexError(response)) return;

		// Success carries no data, so the listener always receives true.
		mListener.onResponse(true);
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		
		params.put("FROM_ADDR", mFromAddr);
		
		// When Util.join returns null for a recipient list, its key is left out of the request
		// entirely.
		String toAddr = Util.join(mToAddr, ",");
		if(toAddr != null) {
			params.put("TO_ADDR", toAddr);
		}

		params.put("SUBJECT", mSubject);
		params.put("CONTENT", mContent);
		
		String cc = Util.join(mCC, ",");
		if(cc != null) {
			params.put("CC_ADDR", cc);
		}
		
		String bcc = Util.join(mBCC, ",");
		if(bcc != null) {
			params.put("BCC_ADDR", bcc);
		}
		params.put("SAVE_TEMP", mSaveTemp ? "Y" : "N");

		params.put("WRITE_MODE", mWriteMode);
		params.put("CONTENT_TYPE", "T");
		
		// mOriginalMailNo starts at -1, so both keys are sent only for a positive number. For
		// example, a reply to mail 1234 sends ORIGINAL_NO=1234 and ATTACH_ORIGINAL_MSG as Y or N.
		if(mOriginalMailNo > 0) {
			params.put("ORIGINAL_NO", String.valueOf(mOriginalMailNo));
			params.put("ATTACH_ORIGINAL_MSG", mIsSendOriginalData ? "Y" : "N");
		}
		
		if(mOriginalAttachmentParts != null) {
			params.put("SELECTED_ORIGINAL_FILE", mOriginalAttachmentParts);
		}
		
		params.put("IS_SECURE", mIsSecure ? "Y" : "N");
		params.put("IS_APPROVAL", mIsApproval ? "Y" : "N");
		
		// Unlike the recipient lists, SERIAL and SENDERNAME are put without a null check.
		params.put("SERIAL", mAttachmentSerial);
		params.put("SENDERNAME", mSenderName);
		
		LogUtil.Logi(new JSONObject(params));
		return params;
	}
}
