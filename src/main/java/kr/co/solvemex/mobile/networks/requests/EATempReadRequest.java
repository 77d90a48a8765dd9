/*
 * Loads a saved temporary approval document and rebuilds everything the write screen needs into
 * one ApprovalFormInfo. getParams always asks the view endpoint for mode temp, adding document_no
 * when setParameter supplied a number. deliverResponse parses, in order, the form settings,
 * retention and security choices, form categories, approval lines, attachments and related
 * documents, then calls the listener once at the end. The universal flag selects one of two
 * approval-line shapes: a JSON array parsed into UniversalLines together with its selectable
 * approval types, or an object keyed by line name and parsed against a resource list. Any
 * JSONException outside the line parsers drops the whole response without calling the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.models.UniversalLines;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EATempReadRequest extends BaseRequest
{
    /**
     * Stays -1 until setParameter runs, and -1 means document_no is not sent.
     */
    private long lDocumentNum = -1;
    private Response.Listener<ApprovalFormInfo> mListener;

    public EATempReadRequest(
            Activity activity,
            Response.Listener<ApprovalFormInfo> listener,
            Response.ErrorListener errorListener,
            SolvemexErrorListener solvemexListener)
    {
        super(activity, "/APPROVAL/view", errorListener, solvemexListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> map = super.getParams();

        if (lDocumentNum != -1)
        {
            map.put("document_no", String.valueOf(lDocumentNum));
        }
        // mode is temp whatever the document number is.
        map.put("mode", "temp");


        return map;
    }

    public void setParameter(long no)
    {
        // Must be called before the request is sent for document_no to be included.
        lDocumentNum = no;
    }

    /**
     * Only "write" maps to 0; every other mode, including unknown strings, maps to 1.
     */
    private int getDocumentMode(String documentMode)
    {
        switch (documentMode)
        {
        case "write"://작성
            return 0;
        default:
            return 1;
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // Nothing is parsed for a finishing activity or for a response already handled by
        // handleSolvemexError.
        if (mActivity == null || mActivity.isFinishing())
        {
            return;
        }
        if (handleSolvemexError(response))
        {
            return;
        }
        try
        {
            // Every field not read with an opt method or guarded by has is required, and a missing
            // one throws.
            JSONObject resultObj = response.getJSONObject("result");
            LogUtil.Logi(resultObj);

            ApprovalFormInfo myInfo = new ApprovalFormInfo();
            myInfo.lDocNum = resultObj.getLong("document_no");

            ApprovalWriteForm approvalWriteForm = new ApprovalWriteForm();
            approvalWriteForm.iDocumentMode = getDocumentMode(resultObj.getString("document_mode"));
            approvalWriteForm.iCategoryNum = resultObj.getInt("approval_form_category_no");
            // A missing or non-numeric form number becomes -2, while the neighbouring fields are
            // required.
            approvalWriteForm.iFormNum = resultObj.optInt("approval_form_no", -2);
            approvalWriteForm.iNodeId = resultObj.getInt("node_id");
            approvalWriteForm.sRegister = resultObj.getString("register");
            approvalWriteForm.lRegisterNum = resultObj.getLong("register_no");

            // Nodes are kept as id and name in the order received.
            JSONArray nodeLevelArray = resultObj.getJSONArray("node_info");
            JSONObject nodeLvObj;
            ApprovalWriteForm.Node node;
            for (int i = 0; i < nodeLevelArray.length(); i++)
            {
                nodeLvObj = nodeLevelArray.getJSONObject(i);
                node = new ApprovalWriteForm.Node();
                node.iId = nodeLvObj.getInt("node_id");
                node.sName = nodeLvObj.getString("node_name");
                approvalWriteForm.nodeList.add(node);
            }

            String value, label;
            // preTermMap maps each retention value to its display label.
            JSONArray TermArray = resultObj.getJSONArray("preserved_terms");
            JSONObject TermObj;
            for (int i = 0; i < TermArray.length(); i++)
            {
                TermObj = TermArray.getJSONObject(i);
                value = TermObj.getString("value");
                label = TermObj.getString("label");
                approvalWriteForm.preTermMap.put(value, label);
            }

            String termValue = resultObj.getString("approval_preserved_term");
            // The stored choice is the label, not the value, so a value absent from
            // preserved_terms yields null here.
            approvalWriteForm.sPreservedTerm = approvalWriteForm.preTermMap.get(termValue);
            // The modify flag is set only when the key is present; otherwise ApprovalWriteForm's
            // own default stays.
            if (resultObj.has("set_preserved_term"))
            {
                approvalWriteForm.bCanModifyTerm =
                        Util.YN2Boolean(resultObj.getString("set_preserved_term"));
            }

            JSONArray SecuArray = resultObj.getJSONArray("security_levels");
            JSONObject SecuObj;
            for (int i = 0; i < SecuArray.length(); i++)
            {
                SecuObj = SecuArray.getJSONObject(i);
                value = SecuObj.getString("value");
                label = SecuObj.getString("label");
                approvalWriteForm.securityMap.put(value, label);
            }

            String secuValue = resultObj.getString("approval_security_level");
            // Same value-to-label lookup as the retention term, giving null when the value is not
            // listed.
            approvalWriteForm.sSecurityLevel = approvalWriteForm.securityMap.get(secuValue);
            if (resultObj.has("set_security_level"))
            {
                approvalWriteForm.bCanModifySecurity =
                        Util.YN2Boolean(resultObj.getString("set_security_level"));
            }


            JSONArray approvalFormCategoryArray = resultObj.getJSONArray("approval_form_category");
            JSONObject approvalFormCategoryObj;

            ApprovalWriteForm.Category category;
            for (int i = 0; i < approvalFormCategoryArray.length(); i++)
            {
                approvalFormCategoryObj = approvalFormCategoryArray.getJSONObject(i);

                // The category joins the list before its fields are read; a failure on any field
                // aborts the whole response anyway, so no half-filled category reaches the
                // listener.
                category = new ApprovalWriteForm.Category();
                approvalWriteForm.categoryList.add(category);
                category.iNum = approvalFormCategoryObj.getInt("no");
                category.iOfficeNum = approvalFormCategoryObj.getInt("basic_info_no");
                category.sName = approvalFormCategoryObj.getString("category_name");

                category.iOrder = approvalFormCategoryObj.getInt("order");
                category.bIsPublic = Util.YN2Boolean(approvalFormCategoryObj.getString("common"));
                category.sRegdate = approvalFormCategoryObj.getString("regdate");
                JSONObject formObj;
                ApprovalWriteForm.Form form;
                // A category without a forms key gets no forms added.
                if (approvalFormCategoryObj.has("forms"))
                {
                    JSONArray form_Array = approvalFormCategoryObj.getJSONArray("forms");
                    for (int j = 0; j < form_Array.length(); j++)
                    {
                        formObj = form_Array.getJSONObject(j);
                        form = new ApprovalWriteForm.Form();
                        form.lNum = formObj.getLong("form_no");
                        form.sTitle = formObj.getString("title");
                        form.bIsUseDb = Util.YN2Boolean(formObj.getString("db_flag"));
                        form.bIsUseHtml = Util.YN2Boolean(formObj.getString("in_html"));
                        category.formList.add(form);
                    }
                }
            }
            // optString returns an empty string when universal is missing, and Util.YN2Boolean of
            // that string chooses between the two line formats.
            if (Util.YN2Boolean(resultObj.optString("universal")))
            {
                myInfo.isUniversal = true;
                myInfo.universalLines = parseUniversalLine(resultObj);
                ArrayList<ApprovalType> approvalTypeList = new ArrayList<>();
                ArrayList<ApprovalType> parallelTypeList = new ArrayList<>();
                ArrayList<ApprovalType> checkTypeList = new ArrayList<>();
                // The three type lists are required in universal mode; a missing one throws and
                // drops the whole response.
                JSONObject available_approval_types = resultObj.getJSONObject("available_approval_types");
                fill(available_approval_types.getJSONArray("approval_types"), approvalTypeList);
                fill(available_approval_types.getJSONArray("parallel_types"), parallelTypeList);
                fill(available_approval_types.getJSONArray("check_types"), checkTypeList);
                myInfo.approvalTypes = approvalTypeList.toArray(new ApprovalType[approvalTypeList.size()]);
                myInfo.parallelTypes = parallelTypeList.toArray(new ApprovalType[parallelTypeList.size()]);
                myInfo.checkTypes = checkTypeList.toArray(new ApprovalType[checkTypeList.size()]);
            }
            else
            {
                myInfo.isUniversal = false;
                // approvalLineList may be null when parseApprovalLines fails, because that method
                // swallows its own errors.
                myInfo.approvalLineList = parseApprovalLines(resultObj);
            }

            // attached_file and related_document must both be arrays, even when empty, or the
            // response is dropped.
            ArrayList<Approval.AttachedFile> attachedFileList = new ArrayList<>();
            JSONArray attached_file_Array = resultObj.getJSONArray("attached_file");
            for (int i = 0; i < attached_file_Array.length(); i++)
            {
                JSONObject attached_file_obj = attached_file_Array.getJSONObject(i);
                Approval.AttachedFile attachedFile = new Approval.AttachedFile();
                attachedFile.lFileNo = attached_file_obj.getLong("no");
                // File names arrive URL-encoded and are decoded as UTF-8, so "a%20b.txt" becomes
                // "a b.txt" and any "+" becomes a space; the raw name is kept if
                // UnsupportedEncodingException is thrown.
                try
                {
                    attachedFile.sFileName = URLDecoder.decode(attached_file_obj
                                    .getString("org_file_name"), "utf-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    attachedFile.sFileName = attached_file_obj.getString("org_file_name");
                }
                attachedFile.lSize = attached_file_obj.getLong("file_size");
                attachedFileList.add(attachedFile);
            }

            ArrayList<Approval.RelatedDoc> relatedDocList = new ArrayList<>();
            JSONArray related_document_Array = resultObj.getJSONArray("related_document");
            for (int i = 0; i < related_document_Array.length(); i++)
            {
                JSONObject related_document_obj = related_document_Array.getJSONObject(i);
                Approval.RelatedDoc doc = new Approval.RelatedDoc();
                // Each related document keeps both its link number and the linked document's own
                // number.
                doc.lRelatedNo = related_document_obj.getLong("related_document_no");
                doc.lDocNo = related_document_obj.getLong("document_no");
                doc.sCode = related_document_obj.getString("document_code");
                doc.sTitle = related_document_obj.getString("title");
                doc.sRegister = related_document_obj.getString("user_name");
                relatedDocList.add(doc);
            }

            myInfo.sTitle = resultObj.getString("title");
            myInfo.sContent = resultObj.getString("content");

            // The listener runs only after every section has parsed, so it never sees a partly
            // built ApprovalFormInfo.
            myInfo.approvalWriteForm = approvalWriteForm;
            myInfo.attachedFileList = attachedFileList;
            myInfo.relatedDocList = relatedDocList;
            mListener.onResponse(myInfo);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each entry's type text goes through ApprovalType.fromString and its name becomes the title;
     * missing keys are read as empty strings and the received order is kept.
     */
    private void fill(JSONArray array, ArrayList<ApprovalType> target) throws JSONException
    {
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject object = array.getJSONObject(i);
            ApprovalType type = ApprovalType.fromString(object.optString("type"));
            type.setTitle(object.optString("name"));
            target.add(type);
        }
    }

    private List<ApprovalLine> parseApprovalLines(JSONObject result)
    {

        try
        {
            ArrayList<ApprovalLine> approvalLineList = new ArrayList<>();
            JSONObject approvalLineArray = result.getJSONObject("approval_line");

            // Line keys come from the ea_line_list resource: each entry x is looked up as
            // "x_line", and the lines follow the resource order, not the response order.
            String[] lineList = mActivity.getResources().getStringArray(R.array.ea_line_list);

            for (int i = 0; i < lineList.length; i++)
            {
                String lineKey = String.format("%s_line", lineList[i]);
                // Keys that are missing or hold anything but a JSON object are skipped, so an
                // absent line produces no ApprovalLine.
                if (approvalLineArray.has(lineKey)
                        && isJsonObject(approvalLineArray.get(lineKey)))
                {
                    JSONObject approvalLineObj = approvalLineArray.getJSONObject(lineKey);
                    ApprovalLine approvalLine = new ApprovalLine();
                    // sLine keeps the full key, including its _line suffix.
                    approvalLine.sLine = lineKey;
                    approvalLine.sTitle = approvalLineObj.getString("title");
                    approvalLine.sApproveType = approvalLineObj.getString("approval_type");
                    approvalLine.iLimitUser = approvalLineObj.getInt("limit_user");
                    JSONArray userArray = approvalLineObj.getJSONArray("approval_user");

                    for (int j = 0; j < userArray.length(); j++)
                    {
                        JSONObject userObj = userArray.getJSONObject(j);
                        ApprovalLine.User user = new ApprovalLine.User();
                        user.sUserName = userObj.getString("user_name");
                        user.lUserNum = userObj.getLong("user_no");
                        user.lNodeNum = userObj.getLong("node_id");
                        user.sNodeName = userObj.getString("node_name");
                        user.sPosition = userObj.getString("position");
                        // enable_delete is optional; without it bCanDelete keeps its default.
                        if (userObj.has("enable_delete"))
                        {
                            user.bCanDelete =
                                    Util.YN2Boolean(userObj.getString("enable_delete"));
                        }

                        approvalLine.users.add(user);
                    }
                    approvalLineList.add(approvalLine);
                }
            }
            return approvalLineList;
        }
        catch (Exception e)
        {
            // Any failure, JSON or otherwise, discards every line parsed so far and returns null
            // instead of a partial list.
            return null;
        }
    }

    private UniversalLines parseUniversalLine(JSONObject result)
    {

        try
        {
            UniversalLines universalLines = new UniversalLines();
            JSONArray approvalLineArray = result.getJSONArray("approval_line");
            for (int i = 0; i < approvalLineArray.length(); i++)
            {
                // Each array element is parsed by UniversalLine.parse and added in received order.
                UniversalLine line = UniversalLine.parse(approvalLineArray.getJSONObject(i));
                universalLines.add(line);
            }
            return universalLines;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Returns null when any element fails, not the lines parsed before it.
        return null;
    }

    private boolean isJsonObject(Object object)
    {
        if (object == null)
        {
            return false;
        }
        // JSONObject.NULL is not a JSONObject, so an explicit null value in the response counts as
        // no line.
        return object instanceof JSONObject;
    }

}
