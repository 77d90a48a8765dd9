/*
 * Sends a pre-approval request for a document to the fixed /APPROVAL/procPreRequestAction path,
 * naming the users picked in a ListView, and passes the server's message to the listener.
 * setParameter must run before the request is sent, since it fills the document number and user
 * list that getParams turns into form fields.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.adapters.EAPreApproveUserListAdapter;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 선 결재 요청
 */

public class EAPreApproveRequest extends BaseRequest
{
	private List<String> mApprovalUserList = new ArrayList<>();
	private Response.Listener<String> mListener;
	private long lDocumentNum;


	public EAPreApproveRequest(Activity context, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		super(context, "/APPROVAL/procPreRequestAction", errorListener);
		mListener = listener;
	}

	@Override protected Map<String, String> getParams()
	{
		Map<String, String> params = super.getParams();

		if (lDocumentNum != -1)
		{
			params.put("document_no", String.valueOf(lDocumentNum));
		}

		// An empty selection still sends the key with an empty value. Otherwise the entries become
		// indexed keys: two users 12 and 30 give approval_user_no[0]=12 and
		// approval_user_no[1]=30.
		if (mApprovalUserList.isEmpty())
		{
			params.put("approval_user_no", "");
		}
		else
		{
			int i = 0;
			for (String lUserNo : mApprovalUserList)
			{
				params.put(new StringBuilder("approval_user_no[").append(i).append("]").toString(), lUserNo);
				i++;
			}
		}

		return params;
	}

	/**
	 * Appends to the user list rather than replacing it, so calling this twice on one request
	 * sends both selections.
	 */
	public void setParameter(long lDocumentNum, ListView listView, EAPreApproveUserListAdapter adapter)
	{
		this.lDocumentNum = lDocumentNum;

		SparseBooleanArray selectedArray = listView.getCheckedItemPositions();

		// The checked-positions array can hold false entries, hence the valueAt test. In
		// all-select mode the first checked entry adds the ListView's tag as the single value and
		// the loop stops; otherwise each checked row adds its adapter item's lLineNum.
		for (int i = 0; i < selectedArray.size(); i++)
		{
			if (selectedArray.valueAt(i))
			{
				Object oUserNum = adapter.bIsAllSelectType ? listView.getTag() : adapter.getItem(selectedArray.keyAt(i)).lLineNum;
				mApprovalUserList.add(String.valueOf(oUserNum));

				if (adapter.bIsAllSelectType)
					break;
			}
		}
	}

	@Override protected void deliverResponse(JSONObject response)
	{
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		try
		{
			JSONObject oResultJSON = response.getJSONObject("result");
			LogUtil.Logi(oResultJSON);

			String sMessage = oResultJSON.getString("message");
			mListener.onResponse(sMessage);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
