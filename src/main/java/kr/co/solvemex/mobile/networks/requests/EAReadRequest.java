/*
 * Loads the full detail of one approval document from /APPROVAL/view and builds an Approval model
 * for the listener. After setParameter supplies the document number and an optional mode,
 * getParams sends them. deliverResponse then reads the header fields, the approval lines named in
 * the R.array.ea_line_list resource, a list of action codes derived from Y/N flags, and four lists
 * of attachments and related documents. A JSONException from any required key stops the parse, and
 * the listener is not called.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결재 문서 상세 정보
 */

public class EAReadRequest extends BaseRequest
{
	private Response.Listener<Approval> mListener;
	/**
	 * Holds Java's default 0 until setParameter runs; only -1 omits document_no from the request.
	 */
	private long lDocumentNum;
	/**
	 * Sent as the mode field only when non-null.
	 */
	private String sMode;


	public EAReadRequest(Activity context, Response.Listener<Approval> listener, Response.ErrorListener errorListener)
	{
		super(context, "/APPROVAL/view", errorListener);
		mListener = listener;
	}

	public EAReadRequest(Activity context, Response.Listener<Approval> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener)
	{
		super(context, "/APPROVAL/view", errorListener, solvemexErrorListener);
		mListener = listener;
	}

	/**
	 * Returns true only for a non-null JSONObject, so JSON null, arrays and strings all count as
	 * false.
	 */
	@SuppressWarnings("SimplifiableIfStatement")
	private boolean isJsonObject(Object o)
	{
		if (o == null)
			return false;

		if (o instanceof JSONObject)
			return true;

		return false;
	}

	@Override protected Map<String, String> getParams()
	{
		Map<String, String> params = super.getParams();

		if (lDocumentNum != -1)
		{
			params.put("document_no", String.valueOf(lDocumentNum));
		}

		if (sMode != null)
		{
			params.put("mode", sMode);
		}

		return params;
	}

	public void setParameter(long lDocumentNum, String sMode)
	{
		this.lDocumentNum = lDocumentNum;
		this.sMode = sMode;
	}

	@Override protected void deliverResponse(final JSONObject response)
	{
		// The raw reply is logged before the activity check, so it is logged even when the result
		// is then dropped.
		LogUtil.Logi(response);

		if (mActivity == null || mActivity.isFinishing())
			return;

		if (handleSolvemexError(response))
			return;

		try
		{
			JSONObject oResultJSON = response.getJSONObject("result");

			Approval approval = new Approval();
			approval.sActionLabel = oResultJSON.getString("approval_action_label");
			approval.lDocumentNum = oResultJSON.getLong("approval_document_no");
			approval.iDocumentStatus = oResultJSON.getInt("approval_document_status");
			approval.sFormTitle = oResultJSON.getString("approval_form_title");
			approval.sRegisterDepartment = oResultJSON.getString("approval_nodes");
			approval.sRegister = oResultJSON.getString("approval_register");
			approval.sDocumentCode = oResultJSON.getString("approval_document_code");
			approval.sPreservedTerm = oResultJSON.getString("approval_preserved_term");
			approval.sSecurityLevel = oResultJSON.getString("approval_security_level");
			approval.sApprovalMethod = oResultJSON.getString("approval_method");
			approval.sApprovalTitle = oResultJSON.getString("approval_title");
			approval.sApprovalSubTitle = oResultJSON.getString("approval_sub_title");
			approval.sApprovalContent = oResultJSON.getString("approval_content");
			approval.sApprovalRegdate = oResultJSON.getString("approval_regdate");
			approval.sApprovalCompleteDate = oResultJSON.getString("approval_completedate");
			approval.sMyApprovalNum = oResultJSON.getString("approval_user_no");
			approval.sOtherApprovalNum = oResultJSON.getString("others_approval_user_no");
			// The same key is read twice. getString keeps its text form, while optJSONArray yields
			// null when the value is not an array, and Util.toStringArray then receives that null.
			approval.sOtherApprovalNums = Util.toStringArray(oResultJSON.optJSONArray("others_approval_user_no"));
			approval.bIsStar = Util.YN2Boolean(oResultJSON.getString("star"));
			// optString returns an empty string when the key is absent, so a missing message
			// leaves "" rather than null.
			approval.sDeleteDocumentActionMessage = oResultJSON.optString("delete_document_action_message");


//			approval_line
			{
				JSONObject oApprovaLline = oResultJSON.getJSONObject("approval_line");

				// Each resource entry names one line, and the key looked up is the entry plus
				// "_line": an entry X reads approval_line.X_line. Lines are added to approvalLines
				// in resource order.
				String[] sLines = mActivity.getResources().getStringArray(R.array.ea_line_list);

				for (int i = 0; i < sLines.length; i++)
				{
					String sLineName =  sLines[i] + "_line";

					// get throws JSONException when the key is absent, so every name in the
					// resource must appear in approval_line. A key whose value is not an object,
					// such as JSON null, is skipped instead.
					if (isJsonObject(oApprovaLline.get(sLineName)) == false)
						continue;

					JSONObject objLineJSON = oApprovaLline.getJSONObject(sLineName);
					{
						ApprovalLine objLine = new ApprovalLine();
						objLine.sLine = sLineName;
						objLine.sTitle = objLineJSON.getString("title");
						objLine.sApproveType = objLineJSON.getString("approval_type");

						JSONArray aUserJSON = objLineJSON.getJSONArray("approval_user");
						for (int j = 0; j < aUserJSON.length(); j++)
						{
							JSONObject objUserJSON = aUserJSON.getJSONObject(j);
							{
								ApprovalLine.User objU = new ApprovalLine.User();
								objU.lLineNum = objUserJSON.getLong("no");
								objU.sUserName = objUserJSON.getString("user_name");
								objU.lUserNum = objUserJSON.getLong("office_user_no");
								objU.iApproveTurn = objUserJSON.getInt("approval_order");
								objU.sNodeName = objUserJSON.getString("node_name");
								objU.sPosition = objUserJSON.getString("position");

								// Status, status text and check icon are optional for each user;
								// when they are absent the User keeps its own defaults.
								if (objUserJSON.has("approval_status"))
									objU.iApproveStatusNum = objUserJSON.getInt("approval_status");

								if (objUserJSON.has("approval_status_text"))
									objU.sApproveStatus = objUserJSON.getString("approval_status_text");

								if (objUserJSON.has("check_icon"))
									objU.sCheckIconType = objUserJSON.getString("check_icon");

								objLine.users.add(objU);
							}
						}

						approval.approvalLines.add(objLine);
					}
				}
			}

			// Each Y/N flag that converts to true appends one numeric action code. The list
			// follows the order of these checks, not numeric order: with approval_action and
			// comment_action both true it is [4, 8]. Checks without a default give optString an
			// empty string for a missing key, while the others give "n"; how either converts
			// depends on Util.YN2Boolean.
			if (Util.YN2Boolean(oResultJSON.optString("approval_action")))
			{
				approval.actionTypeList.add(4);
			}

			if (Util.YN2Boolean(oResultJSON.optString("favorites_action")))
			{
				approval.actionTypeList.add(7);
			}

			if (Util.YN2Boolean(oResultJSON.optString("others_approval_action")))
			{
				approval.actionTypeList.add(6);
			}

			if (Util.YN2Boolean(oResultJSON.optString("pre_request_action")))
			{
				approval.actionTypeList.add(1);
			}

			if (Util.YN2Boolean(oResultJSON.optString("modify_circulation_action")))
			{
				approval.actionTypeList.add(3);
			}

			if (Util.YN2Boolean(oResultJSON.optString("delete_document_action", "n")))
			{
				approval.actionTypeList.add(0);
			}

			if (Util.YN2Boolean(oResultJSON.optString("line_modify_action")))
			{
				approval.actionTypeList.add(2);
			}

			if (Util.YN2Boolean(oResultJSON.optString("post_view_action")))
			{
				approval.actionTypeList.add(12);
			}

			if (Util.YN2Boolean(oResultJSON.optString("modify_attached_action")))
			{
				approval.actionTypeList.add(9);
			}

			if (Util.YN2Boolean(oResultJSON.optString("related_document_action", "n")))
			{
				approval.actionTypeList.add(10);
			}

			if (Util.YN2Boolean(oResultJSON.optString("approval_cancel_action", "n")))
			{
				approval.actionTypeList.add(5);
			}

			if (Util.YN2Boolean(oResultJSON.optString("comment_action", "n")))
			{
				approval.actionTypeList.add(8);
			}

			if (Util.YN2Boolean(oResultJSON.optString("show_comment_area", "n")))
			{
				approval.actionTypeList.add(11);
			}

//			content_attached_file_list
			{
				// All four lists below are read with getJSONArray, so each key must be present as
				// an array even when it is empty.
				JSONArray aContentFileJSON = oResultJSON.getJSONArray("content_attached_file_list");
				for (int i = 0; i < aContentFileJSON.length(); i++)
				{
					JSONObject objCntFileJSON = aContentFileJSON.getJSONObject(i);
					Approval.AttachedFile objCntFile = new Approval.AttachedFile();
					objCntFile.lFileNo = objCntFileJSON.getLong("no");

					try
					{
						// File names arrive URL-encoded: "a%20b.pdf" decodes to "a b.pdf", and a
						// "+" becomes a space. A malformed escape makes decode throw
						// IllegalArgumentException, which the second clause catches, and the raw
						// name is kept.
						objCntFile.sFileName = URLDecoder.decode(objCntFileJSON.getString("org_file_name"), "utf-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						objCntFile.sFileName = objCntFileJSON.getString("org_file_name");
					}
					catch (Exception e)
					{
						e.printStackTrace();
						objCntFile.sFileName = objCntFileJSON.getString("org_file_name");
					}

					objCntFile.lSize = objCntFileJSON.getLong("file_size");
					// Content attachments carry a type but no delete flag, whereas the
					// attached_file_list entries below carry a delete flag but no type.
					objCntFile.sFileType = objCntFileJSON.getString("type");

					approval.contentsAttachedFileList.add(objCntFile);
				}
			}

//			content_related_document_list
			{
				// Content related documents fill only the code and document number. The fuller
				// related_document_list entries also set the title, register name, related number
				// and delete flag.
				JSONArray aCntRelatedDoc = oResultJSON.getJSONArray("content_related_document_list");
				for (int i = 0; i < aCntRelatedDoc.length(); i++)
				{
					JSONObject objCntRelDocJSON = aCntRelatedDoc.getJSONObject(i);
					Approval.RelatedDoc objCntRelDoc = new Approval.RelatedDoc();
					objCntRelDoc.sCode = objCntRelDocJSON.getString("document_code");
					objCntRelDoc.lDocNo = objCntRelDocJSON.getLong("document_no");
					approval.contentsRelatedDocList.add(objCntRelDoc);
				}
			}

//				attached_file_list
			{
				JSONArray aAttachedFileJSON = oResultJSON.getJSONArray("attached_file_list");
				for (int i = 0; i < aAttachedFileJSON.length(); i++)
				{
					JSONObject objAttachedFileJSON = aAttachedFileJSON.getJSONObject(i);

					Approval.AttachedFile objAttachedFile = new Approval.AttachedFile();
					objAttachedFile.lFileNo = objAttachedFileJSON.getLong("no");

					try
					{
						objAttachedFile.sFileName = URLDecoder.decode(objAttachedFileJSON.getString("org_file_name"), "utf-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						objAttachedFile.sFileName = objAttachedFileJSON.getString("org_file_name");
					}
					catch (Exception e)
					{
						e.printStackTrace();
						objAttachedFile.sFileName = objAttachedFileJSON.getString("org_file_name");
					}

					objAttachedFile.lSize = objAttachedFileJSON.getLong("file_size");
					objAttachedFile.bCanDelete = Util.YN2Boolean(objAttachedFileJSON.getString("delete"));

					approval.attachedFileList.add(objAttachedFile);
				}
			}

//				related_document_list
			{
				JSONArray aRelDocJSON = oResultJSON.getJSONArray("related_document_list");
				for (int i = 0; i < aRelDocJSON.length(); i++)
				{
					JSONObject objRelDocJSON = aRelDocJSON.getJSONObject(i);
					{
						Approval.RelatedDoc objRelDoc = new Approval.RelatedDoc();
						objRelDoc.lRelatedNo = objRelDocJSON.getLong("related_document_no");
						objRelDoc.sCode = objRelDocJSON.getString("document_code");
						objRelDoc.sTitle = objRelDocJSON.getString("title");
						objRelDoc.sRegister = objRelDocJSON.getString("user_name");
						objRelDoc.lDocNo = objRelDocJSON.getLong("document_no");
						objRelDoc.bCanDelete = Util.YN2Boolean(objRelDocJSON.getString("delete"));
						approval.relatedDocList.add(objRelDoc);
					}
				}
			}

			// Reached only when every required key above parsed.
			mListener.onResponse(approval);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
