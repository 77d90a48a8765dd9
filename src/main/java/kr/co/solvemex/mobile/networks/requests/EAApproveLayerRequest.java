/*
 * Fetches the approval layer for a document and turns the result into an ApproveLayer: its ids,
 * its title, the action URL and the list of allowed actions. The caller sets the document number,
 * one approval user number and an optional list of user numbers through setParameter before the
 * request runs. deliverResponse picks one of three reply shapes. If the reply holds "approval_no",
 * it is the caller's turn to approve. If it holds "approval_user_no", that number is kept. If it
 * holds "others_approval_users", the layer is marked universal and gets a user list. The listener
 * is called only after every field has parsed.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.ApproveLayer;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAApproveLayerRequest extends BaseRequest {

	private Response.Listener<ApproveLayer> mListener;
	private long lDocumentNum, lApprovalUserNum;
	private ArrayList<String> lApprovalUserNums;
	private boolean isUniversal = false;

	public EAApproveLayerRequest(Activity activity, String url, Response.Listener<ApproveLayer> listener, Response.ErrorListener errorListener) {
		super(activity, url, errorListener);
		mListener = listener;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		JSONObject jsonParams = new JSONObject();
		// A value of -1 leaves the matching key out of the request.
		if (lDocumentNum != -1)
			params.put("document_no", String.valueOf(lDocumentNum));
		if (lApprovalUserNum != -1)
			params.put("approval_user_no", String.valueOf(lApprovalUserNum));
		if (lApprovalUserNums != null) {			
			JSONArray array = new JSONArray();
			for (String string : lApprovalUserNums) {
				array.put(string);
			}
			// Each list entry becomes its own indexed key. For example, ["12","15"] becomes
			// approval_user_no[0]=12 and approval_user_no[1]=15.
			int index = 0;
			for (String string : lApprovalUserNums) {
				params.put("approval_user_no[" + index + "]", string);
				index++;
			}
		}
		return params;
	}
	
	public void setIsUniversal(boolean isUniversal) {
		this.isUniversal = isUniversal;
	}

	public void setParameter(long documentNum, long approvalNum, ArrayList<String> approvalUserNums) {
		lDocumentNum = documentNum;
		lApprovalUserNum = approvalNum;
		lApprovalUserNums = approvalUserNums;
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
			// This stays -1 when the reply has neither "approval_no" nor "approval_user_no", which
			// includes the others_approval_users case.
			long LApprovalNum = -1;
			ApproveLayer layer = new ApproveLayer();
			layer.lDocumentNum = resultJsonObject.getLong("document_no");
			// The branches are checked in order, so "approval_no" wins when more than one key is
			// present.
			if (resultJsonObject.has("approval_no")) {
				LApprovalNum = resultJsonObject.getLong("approval_no");
				layer.bIsMyApproveTurn = true;	// 내 결재순서임.
			} else if (resultJsonObject.has("approval_user_no")) {
				LApprovalNum = resultJsonObject.getLong("approval_user_no");
			} else if (resultJsonObject.has("others_approval_users")) {
				ArrayList<ApprovalUser> users = new ArrayList<>();
				JSONArray jsonUsers = resultJsonObject.getJSONArray("others_approval_users");
				for (int j = 0; j < jsonUsers.length(); j++) {
					users.add(ApprovalUser.parse(jsonUsers.getJSONObject(j)));
				}
				layer.approvalUsers = users;
				layer.isUniversal = true;
			}
			layer.lApprovalNum = LApprovalNum;
			layer.sLayerTitle = resultJsonObject.getString("layer_title");
			
			String actionMethod = resultJsonObject.getString("action_method");
			String targetMethod = actionMethod;
			// The test is reversed: it asks whether the fixed path contains the server value. So a
			// shortened value like "procApprovalAction" is widened to
			// "/APPROVAL/procApprovalAction". A value contained in neither path is kept unchanged.
			if ("/APPROVAL/procApprovalAction".contains(actionMethod))
				targetMethod = "/APPROVAL/procApprovalAction";
			else if ("/APPROVAL/procOthersApprovalAction".contains(actionMethod))
				targetMethod = "/APPROVAL/procOthersApprovalAction";
			
			layer.sActionMethodUrl = targetMethod;
				
			// "enable_action_list" is required. If it or any action field is missing, a
			// JSONException skips the listener.
			JSONArray actionList = resultJsonObject.getJSONArray("enable_action_list");
			for (int i = 0; i < actionList.length(); i++) {
				JSONObject actionObj = actionList.getJSONObject(i);
				ApproveLayer.Action listItem = new ApproveLayer.Action();
				listItem.iApprovalStatus = actionObj.getInt("approval_status");
				listItem.sApprovalText = actionObj.getString("approval_text");
				listItem.sMessage = actionObj.getString("message");
				listItem.bIsExistMsgBox = Util.YN2Boolean(actionObj.getString("message_box"));
				layer.actionList.add(listItem);
			}
			// This is reached only if every required key parsed. Otherwise the exception is
			// printed and the caller gets no callback.
			mListener.onResponse(layer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
