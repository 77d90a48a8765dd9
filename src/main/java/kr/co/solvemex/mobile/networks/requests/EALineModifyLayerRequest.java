/*
 * Fetches a document's approval line information and passes it to one of two listeners, depending
 * on the format the server replies in. deliverResponse drops the reply when the activity is gone
 * or the base class reports an error, then reads the "result" object. When its "universal" flag
 * converts to true, universal builds an ApprovalFormInfo from the parsed lines and three lists of
 * available approval types, and hands it to the listener set through setUniversalLinesListener.
 * Otherwise nonUniversal builds one ApprovalLine per configured line name and hands the list to
 * the constructor's listener. setParameter supplies the document number that getParams sends.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.models.UniversalLines;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EALineModifyLayerRequest extends BaseRequest {

	private Response.Listener<List<ApprovalLine>> mListener;
	private Response.Listener<ApprovalFormInfo> universalLinesListener;
	private long lDocumentNum;



	public EALineModifyLayerRequest(Activity activity, Response.Listener<List<ApprovalLine>> listener, Response.ErrorListener errorListener) {
		super(activity, "/APPROVAL/procGetApprovalLineInfo", errorListener);
		mListener = listener;
	}

	/**
	 * Appends one ApprovalType per array element, in array order, taking the type from "type" and
	 * the title from "name"; optString gives an empty string when either key is absent.
	 */
	private void fill(JSONArray array, ArrayList<ApprovalType> list) throws JSONException{
		for(int i=0; i<array.length(); i++){
			JSONObject o = array.getJSONObject(i);
			ApprovalType type = ApprovalType.fromString(o.optString("type"));
			type.setTitle(o.optString("name"));
			list.add(type);
		}
	}

	private boolean isJsonObject(Object json){
		if(json == null) return false;
		return json instanceof JSONObject;
	}

	/**
	 * Walks the names in the ea_line_list string array, so for a name such as "x" it reads
	 * "approval_x_line" and stores "x_line" as the line key. The key must be present, since get
	 * throws when it is missing, but a value that is not an object only skips that line. Lines
	 * keep the resource array's order and users keep the server's order.
	 */
	private void nonUniversal(JSONObject jObj) throws JSONException{
		List<ApprovalLine> onUserApprovalLineList = new ArrayList<ApprovalLine>();
		String[] lines = mActivity.getResources().getStringArray(R.array.ea_line_list);
		for(int i=0; i<lines.length; i++){
			String sLine = lines[i];
			String json = String.format("approval_%s_line", sLine);
			if(isJsonObject(jObj.get(json)) == false) continue;
			JSONObject jLine = jObj.getJSONObject(json);
			ApprovalLine approvalLine = new ApprovalLine();
			approvalLine.sLine = json.replace("approval_", "");
			approvalLine.sTitle = jLine.getString("title");
			approvalLine.sApproveType = jLine.getString("approval_type");
			approvalLine.iLimitUser = jLine.getInt("limit_user");

			JSONArray jUserList = jLine.getJSONArray("approval_user");
			for(int j=0; j<jUserList.length(); j++){
				JSONObject jUser = jUserList.getJSONObject(j);
				ApprovalLine.User user = new ApprovalLine.User();
				user.lLineNum = jUser.getLong("no");
				user.sUserName = jUser.getString("user_name");
				user.lUserNum = jUser.getLong("office_user_no");
				user.iApproveTurn = jUser.getInt("approval_order");
				user.lNodeNum = jUser.getLong("node_id");
				user.sNodeName = jUser.getString("node_name");
				user.sPosition = jUser.getString("position");
				user.bIsLastTurn = Util.YN2Boolean(jUser.getString("last_order"));
				user.bIsEditable = Util.YN2Boolean(jUser.getString("edit"));
				// "enable_delete" is optional, so bCanDelete keeps the User's default when the
				// server leaves it out.
				if(jUser.has("enable_delete")){
					user.bCanDelete = Util.YN2Boolean(jUser.getString("enable_delete"));
				}

				approvalLine.users.add(user);
			}

			onUserApprovalLineList.add(approvalLine);
		}
		// The listener gets the list even when every line was skipped, so it may be empty.
		mListener.onResponse(onUserApprovalLineList);
	}

	/**
	 * Use Universal Line
	 */
	private void universal(JSONObject jResult){
		try {
			UniversalLines universalLines = new UniversalLines();
			// Each element of "approval_line" becomes a UniversalLine through UniversalLine.parse,
			// in server order.
			JSONArray jLines = jResult.getJSONArray("approval_line");
			for(int i=0; i<jLines.length(); i++){
				universalLines.add(UniversalLine.parse(jLines.getJSONObject(i)));
			}

			ApprovalFormInfo aFormInfo = new ApprovalFormInfo();
			aFormInfo.universalLines = universalLines;
			aFormInfo.isUniversal = true;

			ArrayList<ApprovalType> approveList = new ArrayList<ApprovalType>();
			ArrayList<ApprovalType> parallelList = new ArrayList<ApprovalType>();
			ArrayList<ApprovalType> checkList = new ArrayList<ApprovalType>();

			JSONObject jTypes = jResult.getJSONObject("available_approval_types");
			fill(jTypes.getJSONArray("approval_types"), approveList);
			fill(jTypes.getJSONArray("parallel_types"), parallelList);
			fill(jTypes.getJSONArray("check_types"), checkList);

			// Each list becomes an array sized exactly to its contents; an empty JSON array gives
			// a zero-length array, not null.
			aFormInfo.approvalTypes = approveList.toArray(new ApprovalType[approveList.size()]);
			aFormInfo.parallelTypes = parallelList.toArray(new ApprovalType[parallelList.size()]);
			aFormInfo.checkTypes = checkList.toArray(new ApprovalType[checkList.size()]);

			// Reached only when every key above parsed; a JSONException anywhere is printed and
			// neither listener hears of it.
			universalLinesListener.onResponse(aFormInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		// -1 marks "no document", in which case document_no is left out of the parameters.
		if(lDocumentNum != -1){
			map.put("document_no", String.valueOf(lDocumentNum));
		}
		return map;
	}


	public void setParameter(long lDocNum){
		this.lDocumentNum = lDocNum;
	}

	public void setUniversalLinesListener(Response.Listener<ApprovalFormInfo> listener){
		universalLinesListener = listener;

	}


	@Override
	protected void deliverResponse(JSONObject response) {
		// The activity check comes first so that no listener runs for a screen that is finishing.
		if (mActivity == null || mActivity.isFinishing()) return;

		if(handleSolvemexError(response)) return;

		try {
			JSONObject jResult = response.getJSONObject("result");
			LogUtil.Logi(jResult);
			if(Util.YN2Boolean(jResult.optString("universal"))){
				universal(jResult);
			}else{
				nonUniversal(jResult);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


}
