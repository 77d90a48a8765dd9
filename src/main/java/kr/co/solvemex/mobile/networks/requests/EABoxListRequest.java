/*
 * Loads one page of approval documents from "/APPROVAL/getDocumentBoxList" and turns it into an
 * ApprovalList. setParameter sets the status box, the page, the last index, the document type and
 * an optional search, and it must run before getParams, which reads sStatus. The reply's
 * "document_list" is parsed into items that all share the check-icon flag worked out from the
 * status. The listener receives the list together with the server's "end_index".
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

/**
 * 결재 문서 목록 조회 함
 * 
 */
public class EABoxListRequest extends BaseRequest {

	private Response.Listener<ApprovalList> mListener;
	private String sStatus = null;
	private String sDocType = null;
	private String sSearchType = null;
	private String sSearchWord = null;
	/**
	 * Pages start at 1. Page 1 never sends last_index.
	 */
	private int iPage = 1;
	private long lLastIndex = -1;
	private TextView mSearchResult;
	
	private boolean bHasCheckIcon;
	
	public EABoxListRequest(Activity activity, Response.Listener<ApprovalList> listener, Response.ErrorListener errorListener) {
		super(activity, "/APPROVAL/getDocumentBoxList", errorListener);
		mListener = listener;
	}

	/**
	 * The search type is used as the key name itself. For example, type "title" with word "memo"
	 * sends title=memo.
	 */
	@Override protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		
		if (sSearchType != null) {
			params.put(sSearchType, sSearchWord);
		}
		
		params.put("page", String.valueOf(iPage));
		// For example, page 2 with lastIndex 120 adds last_index=120, while page 2 with lastIndex
		// -1 adds nothing.
		if (iPage > 1 && lLastIndex != -1)
			params.put("last_index", String.valueOf(lLastIndex));
		// "related_document" is not sent as a status. It is asked for as "all".
		if (sStatus.equals("related_document")) {
			params.put("status", "all");
		} else {
			params.put("status", sStatus);
		}
		// A document type always forces status to "all", overwriting the status set above.
		if (sDocType != null) {
			params.put("type", sDocType);
			params.put("status", "all");
		}
		return params;
	}
	
	/**
	 * Short form with no search: the search type, search word and result view are all null.
	 */
	public void setParameter(String status, int page, long lastIndex, String docType) {
		setParameter(status, page, lastIndex, docType, null, null, null);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		LogUtil.Logi("LIM", "deliverResponse call");
		LogUtil.Logi(response);
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		if (handleSolvemexError(response))
			return;

		try {
			JSONObject resultJsonObject = response.getJSONObject("result");
			ApprovalList approvalList = new ApprovalList();
			// end_index is kept on the list, and each item is built in the loop below.
			approvalList.lEndIndex = resultJsonObject.getLong("end_index");
			JSONArray approvalListArray = resultJsonObject.getJSONArray("document_list");
			for (int i = 0; i < approvalListArray.length(); i++) {
				JSONObject approvalListDataObject = approvalListArray.getJSONObject(i);

				ApprovalListItem approvalListItem = new ApprovalListItem(
						approvalListDataObject.getLong("document_no"), 
						approvalListDataObject.getString("document_code"), 
						approvalListDataObject.getString("title"), 
						approvalListDataObject.getString("register"), 
						approvalListDataObject.getString("type"), 
						approvalListDataObject.getString("document_regdate"), 
						Util.YN2Boolean(approvalListDataObject.getString("file")));
				// Every item on the page gets the same flag, set by setParameter from the status.
				approvalListItem.bHasCheckIcon = bHasCheckIcon;
				approvalListItem.bIsStar = Util.YN2Boolean(approvalListDataObject.getString("star"));
				approvalListItem.sFormType = approvalListDataObject.getString("form_title");
				// reply_count is optional and defaults to 0. All other keys are required, and one
				// missing key drops the whole page without calling the listener.
				approvalListItem.iReplyCnt = approvalListDataObject.optInt("reply_count", 0);
				approvalList.approvalListItemList.add(approvalListItem);
			}

			mListener.onResponse(approvalList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setParameter(String status, int page, long lastIndex, String docType, String searchType, String searchWord, TextView searchResult) {
		sStatus = status;
		iPage = page;
		lLastIndex = lastIndex;
		sDocType = docType;
		sSearchType = searchType;
		sSearchWord = searchWord;
		mSearchResult = searchResult;
		
		// The check icon is shown only for the "temp" and "related_document" boxes. A null status
		// throws here.
		bHasCheckIcon = status.equals("temp") | status.equals("related_document");
	}
}
