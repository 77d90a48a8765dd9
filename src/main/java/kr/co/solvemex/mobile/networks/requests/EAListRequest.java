/*
 * Requests one page of the approval document list and turns the reply into an ApprovalList.
 * setParameter fills in the status, page, last index and optional search fields that getParams
 * sends. deliverResponse checks the activity and the base-class error handling, maps
 * "check_action_type" to a number, and builds one ApprovalListItem per entry of "document_list".
 * It then passes the list, with its end index, to the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalList;
import kr.co.solvemex.mobile.models.ApprovalListItem;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAListRequest extends BaseRequest {

	private String sStatus = null;
	private String sSearchType = null;
	private String sSearchWord = null;
	/**
	 * Pages start at 1, and lLastIndex stays -1 until setParameter gives a real value.
	 */
	private int iPage = 1;
	private long lLastIndex = -1;
	private Response.Listener<ApprovalList>mListener;
	private TextView mSearchResult;

	public EAListRequest(Activity activity, Response.Listener<ApprovalList> listener, Response.ErrorListener errorListener) {
		super(activity, "/APPROVAL/getDocumentList", errorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		// The search type is used as the parameter name itself and the word as its value, so a
		// type of "title" sends title=<word>.
		if(sSearchType != null){
			map.put(sSearchType, sSearchWord);
		}
		map.put("status", sStatus);
		map.put("page", String.valueOf(iPage));

		// last_index is sent only with later pages: page 1 never sends it, and page 2 sends it
		// only when a last index other than -1 was given.
		if(iPage > 1 && lLastIndex != -1){
			map.put("last_index", String.valueOf(lLastIndex));
		}
		return map;
	}

	public void setParameter(String status, int page, long lastdocumentnum, String searchtpye, String _searchWord, TextView tv){
		this.sStatus = status;
		this.iPage = page;
		this.lLastIndex = lastdocumentnum;
		this.sSearchType = searchtpye;
		this.sSearchWord = _searchWord;
		this.mSearchResult = tv;
	}

	/**
	 * Shortcut for a plain listing with no search fields.
	 */
	public void setParameter(String status, int page, long lastIndexdocumentnum) {
		setParameter(status, page, lastIndexdocumentnum, null, null, null);
	}


	@Override
	protected void deliverResponse(JSONObject response) {

		LogUtil.Logi("DOE", "deliverResponse call");
		LogUtil.Logi(response);
		if (mActivity == null || mActivity.isFinishing())
			return;

		if(handleSolvemexError(response)) return;


		try {

			JSONObject jResult = response.getJSONObject("result");

			ApprovalList list = new ApprovalList();

			String sCheckActionType = jResult.getString("check_action_type");
			// 0: all actions, 2: approval action, 1: check action, -1: none
			int iCheckActionType = -1;
			if(sCheckActionType != null){
				if(sCheckActionType.length() > 0){
					// Each test asks whether the server value is a substring of a known path, so
					// both the short name and the full path match. For example, "approvalAction"
					// is not found in "/APPROVAL/allAction" but is found in
					// "/APPROVAL/approvalAction", which gives 2.
					if("/APPROVAL/allAction".contains(sCheckActionType)){
						iCheckActionType = 0;
					} else if("/APPROVAL/approvalAction".contains(sCheckActionType)) {
						iCheckActionType = 2;
					} else if("/APPROVAL/checkAction".contains(sCheckActionType)) {
						iCheckActionType = 1;
					}
				}
			}

			JSONArray aDocumentList = jResult.getJSONArray("document_list");
			for(int i=0; i<aDocumentList.length(); i++){
				JSONObject o = aDocumentList.getJSONObject(i);
				ApprovalListItem item = new ApprovalListItem(o.getLong("document_no"), o.getString("document_code"), o.getString("title"),
						o.getString("register"), o.getString("type"), o.getString("document_regdate"), Util.YN2Boolean(o.getString("file")));
				// The check icon follows the list-wide action type and not the item's own checkbox
				// flag; bCanChecked carries the per-item flag.
				item.bHasCheckIcon = (iCheckActionType == -1) ? false : true;
				item.bCanChecked = Util.YN2Boolean(o.getString("checkbox"));
				item.lApprovalUserNo = o.getLong("approval_user_no");
				item.sResult = o.getString("result");
				item.bIsOverDate = Util.YN2Boolean(o.getString("over_date"));
				// reply_count is optional and defaults to 0, while the other fields use get, so
				// any one of them missing abandons the whole page.
				item.iReplyCnt = o.optInt("reply_count", 0);
				list.approvalListItemList.add(item);
			}
			list.iCheckActionType = iCheckActionType;
			// end_index is a required key; without it the page is dropped and the listener is not
			// called.
			list.lEndIndex = jResult.getLong("end_index");

			mListener.onResponse(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
