/*
 * Sends a changed approval line for a document in one of two forms. In the first form,
 * setParameter supplies a layout whose views describe each line, and getParams flattens it into
 * one parameter per line. In the second, setUniversalParameter switches to the universal form,
 * which sends the UniversalLines as a JSON array. deliverResponse passes the reply's "mesg" string
 * to the listener once the activity and base error checks pass.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.UniversalLines;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EAModifyLineRequest extends BaseRequest {

	private Response.Listener<String>mListener;
	private long lDocumentNum;
	private ViewGroup wholeLayout;
	private UniversalLines universalLines = null;
	private boolean isUniversal = false;

	public EAModifyLineRequest(Activity activity, Response.Listener<String> Listener, Response.ErrorListener errorListener, SolvemexErrorListener hwErrorListener) {
		super(activity, "/APPROVAL/procModifyApprovalLineInfo", errorListener, hwErrorListener);
		mListener = Listener;
		// -1 means no document, so document_no is left out until a setter supplies one.
		lDocumentNum = -1;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		if(lDocumentNum != -1){
			map.put("document_no", String.valueOf(lDocumentNum));
		}


		if(isUniversal == false) {

			// Each child of wholeLayout holds in its tag the ViewGroup of one line, and that
			// ViewGroup's own tag is the ApprovalLine; the line's child views carry a User or a
			// Contact as their tag.
			if(wholeLayout != null) {
				for (int i = 0; i < wholeLayout.getChildCount(); i++) {
					ViewGroup linearLayout = (ViewGroup) wholeLayout.getChildAt(i).getTag();
					ApprovalLine line = (ApprovalLine) linearLayout.getTag();

					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < linearLayout.getChildCount(); j++) {
						View v = linearLayout.getChildAt(j);
						Object tag = v.getTag();
						if (tag instanceof ApprovalLine.User) {
							ApprovalLine.User user = (ApprovalLine.User) tag;
							// Existing users are sent as "user|node|old" and picked contacts as
							// "no|nodeId|new". A line with user 12 on node 3 and contact 45 on
							// node 7 becomes "12|3|old,45|7|new".
							sb.append(user.lUserNum + "|" + user.lNodeNum + "|" + "old");
						} else if (tag instanceof Contact) {
							Contact contact = (Contact) tag;
							sb.append(contact.no + "|" + contact.nodeId + "|" + "new");
						}

						if (j < linearLayout.getChildCount() - 1) sb.append(",");
					}
					// The parameter name is the line's sLine value.
					map.put(String.valueOf(line.sLine), sb.toString());
				}
			}
		}
		// universal is sent in both modes, as the YN form of the flag.
		map.put("universal", Util.Boolean2YN(isUniversal));
		if(isUniversal){
			try {
				map.put("approval_line", universalLines.toJsonArrayForModify().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		LogUtil.Logi(map.toString());
		return map;
	}


	public void setParameter(long lDocNum, ViewGroup aLayout){
		this.lDocumentNum = lDocNum;
		this.wholeLayout = aLayout;
	}


	public void setUniversalParameter(long lDocNum, UniversalLines universalLines){
		// Called on the caller's own object before it is stored, ahead of the JSON conversion in
		// getParams.
		universalLines.restoreGroupId();

		// Once this is set, getParams ignores the layout, even if setParameter is called
		// afterwards.
		isUniversal = true;
		lDocumentNum = lDocNum;
		this.universalLines = universalLines;

	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing())
			return;

		if(handleSolvemexError(response)) return;

		try {
			mListener.onResponse(response.getString("mesg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
