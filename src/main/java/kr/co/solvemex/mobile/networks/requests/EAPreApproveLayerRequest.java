/*
 * Fetches, for one approval document, the second and third approval lines used by the pre-approval
 * layer and hands them to the caller as one ApprovalPreApproveUser. The caller builds the request
 * with a URL, calls setParameter to choose the document, and then queues it. getParams adds the
 * document number to the base parameters, and on success deliverResponse parses the reply.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalPreApproveUser;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 선 결재 레이어 전자결재 요청
 */

public class EAPreApproveLayerRequest extends BaseRequest
{
	/**
	 * Receives the parsed result, but only when the whole reply parsed without a JSONException.
	 */
	private Response.Listener<ApprovalPreApproveUser> mListener;
	/**
	 * Nothing here initialises it, so it holds 0 until setParameter runs; only the value -1 leaves
	 * document_no out of the request.
	 */
	private long lDocumentNum;


	public EAPreApproveLayerRequest(Activity context, String url, Response.Listener<ApprovalPreApproveUser> listener, Response.ErrorListener errorListener)
	{
		super(context, url, errorListener);
		mListener = listener;
	}

	@Override protected Map<String, String> getParams()
	{
		Map<String, String> params = super.getParams();

		if (lDocumentNum != -1)
		{
			params.put("document_no", String.valueOf(lDocumentNum));
		}

		return params;
	}

	public void setParameter(long lDocumentNum)
	{
		this.lDocumentNum = lDocumentNum;
	}

	/**
	 * The reply is dropped, and the listener is not called, when the activity is gone or finishing
	 * or when handleSolvemexError reports that it handled a server error.
	 */
	@Override protected void deliverResponse(JSONObject response)
	{
		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		try
		{
			JSONObject oResultJSON = response.getJSONObject("result");

			LogUtil.Logi(response);

			ApprovalPreApproveUser user = new ApprovalPreApproveUser();
			user.lDocumentNum = oResultJSON.getLong("document_no");

			JSONObject oSecondJSON = oResultJSON.getJSONObject("approval_second_line");
			user.secondLine.sTitle = oSecondJSON.getString("title");
			user.secondLine.sApproveType = oSecondJSON.getString("approval_line_type");

			// Each entry becomes one ApprovalLine.User, added in array order. An empty array
			// leaves the line with no users, and any missing key throws and abandons the whole
			// reply.
			JSONArray aUserJSON = oSecondJSON.getJSONArray("approval_user");
			for (int j = 0; j < aUserJSON.length(); j++)
			{
				JSONObject objUserJSON = aUserJSON.getJSONObject(j);
				ApprovalLine.User objU = new ApprovalLine.User();
				objU.lLineNum = objUserJSON.getLong("no");
				objU.lUserNum = objUserJSON.getLong("office_user_no");
				objU.sUserName = objUserJSON.getString("user_name");
				objU.sNodeName = objUserJSON.getString("node_name");
				objU.sPosition = objUserJSON.getString("position");
				user.secondLine.users.add(objU);
			}

			// The third line is read with the same keys as the second, and both objects must be
			// present or parsing stops before the listener runs.
			JSONObject oThirdJSON = oResultJSON.getJSONObject("approval_third_line");
			user.thirdLine.sTitle = oThirdJSON.getString("title");
			user.thirdLine.sApproveType = oThirdJSON.getString("approval_line_type");

			aUserJSON = oThirdJSON.getJSONArray("approval_user");
			for (int j = 0; j < aUserJSON.length(); j++)
			{
				JSONObject objUserJSON = aUserJSON.getJSONObject(j);
				ApprovalLine.User objU = new ApprovalLine.User();
				objU.lLineNum = objUserJSON.getLong("no");
				objU.lUserNum = objUserJSON.getLong("office_user_no");
				objU.sUserName = objUserJSON.getString("user_name");
				objU.sNodeName = objUserJSON.getString("node_name");
				objU.sPosition = objUserJSON.getString("position");
				user.thirdLine.users.add(objU);
			}

			mListener.onResponse(user);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
