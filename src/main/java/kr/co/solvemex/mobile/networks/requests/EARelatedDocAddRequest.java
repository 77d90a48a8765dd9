/*
 * Links related documents to an approval document through /APPROVAL/addRelatedDocument and returns
 * the server's message along with the links it created. The caller sets the target document and
 * the documents to attach with setParameter, and getParams turns them into indexed form fields.
 * deliverResponse wraps the parsed reply in an ApprovalFormInfo for the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 관련 문서 추가 요청
 */

public class EARelatedDocAddRequest extends BaseRequest
{
    private Response.Listener<ApprovalFormInfo> mListener;
    /**
     * Set to -1 in the constructor, so document_no is left out of the request until setParameter
     * supplies a number.
     */
    private long lDocumentNum;
    private List<Approval.RelatedDoc> relatedDocList;


    public EARelatedDocAddRequest(Activity activity, Response.Listener<ApprovalFormInfo> listener, Response.ErrorListener errorListener)
    {
        super(activity, "/APPROVAL/addRelatedDocument", errorListener);
        this.mListener = listener;
        this.lDocumentNum = -1;
        this.relatedDocList = new LinkedList<>();
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        if (lDocumentNum != -1)
        {
            params.put("document_no", String.valueOf(lDocumentNum));
        }

        // An empty list still sends related_document_no with an empty value. Otherwise each
        // document's lDocNo becomes an indexed key in list order: documents 31 and 47 give
        // related_document_no[0]=31 and related_document_no[1]=47.
        if (relatedDocList.isEmpty())
        {
            params.put("related_document_no", "");
        }
        else
        {
            int i = 0;
            for (Approval.RelatedDoc relatedDoc : relatedDocList)
            {
                params.put(new StringBuilder("related_document_no[").append(i).append("]").toString(), String.valueOf(relatedDoc.lDocNo));
                i++;
            }
        }

        return params;
    }

    /**
     * Stores the caller's list itself, not a copy, so changes the caller makes before the request
     * is sent reach getParams; a null list would make getParams throw.
     */
    public void setParameter(long lDocumentNum, List<Approval.RelatedDoc> relatedDocList)
    {
        this.lDocumentNum = lDocumentNum;
        this.relatedDocList = relatedDocList;
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        if (mActivity == null || mActivity.isFinishing())
            return;

        if (handleSolvemexError(response))
            return;

        try
        {
            JSONObject oResultJSON = response.getJSONObject("result");

            // 관련 문서 파싱
            LinkedList<Approval.RelatedDoc> relatedDocList = new LinkedList<>();
            {
                // The local list shadows the request field. Each reply entry maps
                // request_document_no to lDocNo, return_document_code to sCode and
                // return_document_no to lRelatedNo.
                JSONArray aRelatedDocJSON = oResultJSON.getJSONArray("related_document_list");

                for (int i = 0; i < aRelatedDocJSON.length(); i++)
                {
                    JSONObject oRelatedDocJSON = aRelatedDocJSON.getJSONObject(i);

                    Approval.RelatedDoc relatedDoc = new Approval.RelatedDoc();
                    relatedDoc.lDocNo = oRelatedDocJSON.getLong("request_document_no");
                    relatedDoc.sCode = oRelatedDocJSON.getString("return_document_code");
                    relatedDoc.lRelatedNo = oRelatedDocJSON.getLong("return_document_no");
                    relatedDocList.add(relatedDoc);
                }
            }

            // The message text goes into sContent. A missing message or list key throws, and the
            // listener is not called.
            ApprovalFormInfo approvalFormInfo = new ApprovalFormInfo();
            approvalFormInfo.sContent = oResultJSON.getString("message");
            approvalFormInfo.relatedDocList = relatedDocList;
            mListener.onResponse(approvalFormInfo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
