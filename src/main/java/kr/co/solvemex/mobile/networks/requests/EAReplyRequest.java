/*
 * Builds the approval-document comment request and turns the server's comment list into
 * ApprovalReply objects. The caller chooses the endpoint path in the constructor, then calls
 * setParameter so getParams knows which optional fields to send: register requests carry the
 * comment text and delete requests carry the comment number. When the response arrives,
 * deliverResponse parses the result array and hands the whole list to the listener in one call.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalReply;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAReplyRequest extends BaseRequest
{
    private long lDocumentNum;
    private String sReplyContent;
    private String sReplyNum;
    private Response.Listener<List<ApprovalReply>> mListener;

    public EAReplyRequest(
            Activity activity,
            String appendUrl,
            Response.Listener<List<ApprovalReply>> listener,
            Response.ErrorListener errorListener,
            SolvemexErrorListener solvemexListener)
    {
        super(activity, appendUrl, errorListener, solvemexListener);
        mListener = listener;
    }

    /**
     * Request type codes accepted by setParameter; any other value, including GET_REQUEST, sets
     * only the document number.
     */
    final int GET_REQUEST = 0;
    final int REGIST_REQUEST = 1;
    final int DELETE_REQUEST = 2;

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> map = super.getParams();

        // Each optional field is added only when it was set, so a request of one type does not
        // carry the other type's field.
        if (lDocumentNum != -1)
        {
            map.put("document_no", String.valueOf(lDocumentNum));
        }
        if (sReplyNum != null)
        {
            map.put("comment_no", String.valueOf(sReplyNum));
        }
        if (sReplyContent != null)
        {
            map.put("comment", String.valueOf(sReplyContent));
        }

        return map;
    }

    /**
     * The third argument is read by request type: comment text for REGIST_REQUEST, comment number
     * for DELETE_REQUEST.
     */
    public void setParameter(int nRequestType, long documentNum, String replyNum_Content)
    {
        lDocumentNum = documentNum;
        if (nRequestType == REGIST_REQUEST)
        {
            sReplyContent = replyNum_Content;
        }
        else if (nRequestType == DELETE_REQUEST)
        {
            sReplyNum = replyNum_Content;
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // Nothing is delivered once the activity is gone or finishing, and a server error handled
        // by handleSolvemexError stops parsing before the list is built.
        if (mActivity != null && !mActivity.isFinishing())
        {
            if (handleSolvemexError(response))
            {
                return;
            }
            try
            {
                JSONArray array = response.getJSONArray("result");
                List<ApprovalReply> replyList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject replyObj = array.getJSONObject(i);
                    LogUtil.Logi(replyObj);
                    ApprovalReply reply = new ApprovalReply();

                    reply.sUserName = replyObj.getString("user_name");
                    reply.sRegDate = replyObj.getString("reg_date");
                    reply.sComment = replyObj.getString("comment");
                    // reply_delete and comment_no may be absent; they default to "N" and to an
                    // empty number.
                    reply.bCanDelete = Util.YN2Boolean(replyObj.optString("reply_delete", "N"));
                    reply.sReplyNum = replyObj.optString("comment_no", "");

                    replyList.add(reply);
                }
                mListener.onResponse(replyList);
            }
            catch (JSONException e)
            {
                // A malformed entry aborts the whole list: the listener is not called and the
                // trace is only printed.
                e.printStackTrace();
            }
        }
    }
}
