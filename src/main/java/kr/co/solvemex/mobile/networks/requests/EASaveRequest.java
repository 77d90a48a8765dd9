/*
 * Sends a new or edited approval document to the save endpoint and reports the server's message
 * back. The caller fills every field through setParameter before the request is queued, and
 * getParams then serialises them. getParams reads approval lines either from the on-screen layout
 * or from a UniversalLines object, never both. Numeric fields use -1 as "not set", and attached
 * files and related documents are sent as indexed keys. deliverResponse passes result.message to
 * the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.UniversalLines;

import org.json.JSONException;
import org.json.JSONObject;

public class EASaveRequest extends BaseRequest
{
    private String mMode;
    private long mDocumentNum;
    /**
     * -1 means the value is left out of the request.
     */
    private long mFormNum = -1;
    private long mNodeNum = -1;
    private String mPreserveTerm;
    private String mSecurityLv;
    private ViewGroup mWholeLayout;
    private String mTitle;
    private String mContent;
    private List<Long> mRelatedDocList;
    private List<Long> mAttachFileList;
    private Response.Listener<String> mListener;
    /**
     * True when setParameter received universal lines; it suppresses the per-line keys built from
     * mWholeLayout.
     */
    private boolean mIsUniversalLine;
    /**
     * Starts empty so getParams can test it without a null check when no universal lines are
     * supplied.
     */
    private UniversalLines universalLines;

    public EASaveRequest(
            Activity activity,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            SolvemexErrorListener solvemexListener)
    {
        super(activity, "/APPROVAL/saveDocument", errorListener, solvemexListener);
        mListener = listener;
        mFormNum = -1;
        mNodeNum = -1;
        mRelatedDocList = new ArrayList<>();
        mAttachFileList = new ArrayList<>();
        universalLines = new UniversalLines();
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> map = super.getParams();
        int i;
        if (mMode != null)
        {
            map.put("mode", mMode);
        }
        if (mDocumentNum != -1)
        {
            map.put("document_no", String.valueOf(mDocumentNum));
        }
        if (mFormNum != -1)
        {
            map.put("form_no", String.valueOf(mFormNum));
        }
        if (mNodeNum != -1)
        {
            map.put("node_id", String.valueOf(mNodeNum));
        }

        if (mPreserveTerm != null)
        {
            map.put("preserved_term", mPreserveTerm);
        }

        if (mSecurityLv != null)
        {
            map.put("security_level", mSecurityLv);
        }

        // 라인별 키에 "유저번호|노드번호"를 쉼표로 이어 담습니다.
        if (mWholeLayout != null && !mIsUniversalLine)
        {
            // Each child of the whole layout carries, as its tag, the ViewGroup holding that
            // line's users, and that ViewGroup's own tag is the ApprovalLine whose sLine becomes
            // the key.
            for (i = 0; i < mWholeLayout.getChildCount(); i++)
            {//이 라인에 대해
                View showingLine = mWholeLayout.getChildAt(i);//이 라인에게
                ViewGroup showingLineLayout = (ViewGroup) showingLine.getTag();
                ApprovalLine approvalLine = (ApprovalLine) showingLineLayout.getTag();//이 라인을 가져와서
                StringBuilder userNumWithNodeCode = new StringBuilder();
                for (int j = 0; j < showingLineLayout.getChildCount(); j++)
                {//유저번호를 취합

                    View showingUser = showingLineLayout.getChildAt(j);
                    Object oTag = showingUser.getTag();
                    // A user view may be tagged either as ApprovalLine.User or as Contact; both
                    // supply a user number and a node id.
                    if (oTag instanceof ApprovalLine.User)
                    {
                        ApprovalLine.User tag = (ApprovalLine.User) oTag;
                        userNumWithNodeCode.append(tag.lUserNum + "|" + tag.lNodeNum);
                    }
                    else if (oTag instanceof Contact)
                    {
                        Contact tag = (Contact) oTag;
                        userNumWithNodeCode.append(tag.no + "|" + tag.nodeId);
                    }

                    // The separator follows every child but the last, so user 12 at node 3 and
                    // user 15 at node 4 give "12|3,15|4".
                    if (j < showingLineLayout.getChildCount() - 1)
                    {
                        userNumWithNodeCode.append(",");
                    }
                }
                map.put(String.valueOf(approvalLine.sLine), userNumWithNodeCode.toString());
            }
        }

        if (mTitle != null)
        {
            map.put("title", mTitle);
        }
        if (mContent != null)
        {
            map.put("content", mContent);
        }

        // An empty list is still sent as an empty value. Otherwise each number gets its own key,
        // so documents 7 and 9 become related_document[0]=7 and related_document[1]=9, in the
        // order the caller's map yielded its values.
        if (mRelatedDocList.isEmpty())
        {
            map.put("related_document", "");
        }
        else
        {
            i = 0;
            for (Long docNum : mRelatedDocList)
            {
                map.put(new StringBuilder("related_document[").append(i).append("]").toString(),
                        docNum.toString());
                i++;
            }
        }

        // Same scheme as related documents, using attached_file[i] keys.
        if (mAttachFileList.isEmpty())
        {
            map.put("attached_file", "");
        }
        else
        {
            i = 0;
            for (Long fileNum : mAttachFileList)
            {
                map.put(new StringBuilder("attached_file[").append(i).append("]").toString(),
                        fileNum.toString());
                i++;
            }
        }
        // Universal lines go out as one JSON array string under approval_line; if serialising
        // fails the key is left out and the save still proceeds.
        if (universalLines.getData() != null && universalLines.getData().size() > 0)
        {
            try
            {
                map.put("approval_line", universalLines.toJsonArray().toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        Log.d("jhh", map.toString());
        return map;
    }

    public void setParameter(String mode,
                             long documentNum,
                             long formNum,
                             long nodeNum,
                             String preTerm,
                             String secuLv,
                             ViewGroup wholeLayout,
                             String title,
                             String content,
                             Map<View, Long> fileNumMap,
                             Map<View, Long> docNumMap,
                             UniversalLines universalLines)
    {
        mMode = mode;
        mDocumentNum = documentNum;
        mFormNum = formNum;
        mNodeNum = nodeNum;
        mPreserveTerm = preTerm;
        mSecurityLv = secuLv;
        mWholeLayout = wholeLayout;
        mTitle = title;
        mContent = content;
        // Only the maps' values are used; the View keys are ignored and the numbers are appended
        // to the lists.
        mAttachFileList.addAll(fileNumMap.values());
        mRelatedDocList.addAll(docNumMap.values());

        // Passing universal lines switches getParams away from the layout; restoreGroupId is
        // called on the given object before it is stored.
        if (universalLines != null)
        {
            this.universalLines = universalLines;
            this.universalLines.restoreGroupId();
            mIsUniversalLine = true;
        }
        else
        {
            mIsUniversalLine = false;
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // Delivery is skipped once the activity is finishing, and a server error handled by
        // handleSolvemexError ends it early.
        if (mActivity != null && !mActivity.isFinishing())
        {
            if (handleSolvemexError(response))
            {
                return;
            }
            try
            {
                JSONObject resultObj = response.getJSONObject("result");
                String msg = resultObj.getString("message");
                mListener.onResponse(msg);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
