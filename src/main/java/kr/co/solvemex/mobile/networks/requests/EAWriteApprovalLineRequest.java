/*
 * Fetches the approval form info for one form and node and hands the caller a filled
 * ApprovalFormInfo. The caller sets the form and node numbers through setParameter before the
 * request is sent, and getParams adds them to the base parameters. When the reply arrives,
 * deliverResponse reads the "result" object and uses its "universal" flag to pick one of two
 * parsers. nonUniversal builds fixed approval lines keyed by the names in a string-array resource,
 * while universal reads an array of lines plus three lists of allowed approval types. Both parsers
 * then read the same preserved term, security level and content fields and call the listener once.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;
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

public class EAWriteApprovalLineRequest extends BaseRequest {

    /**
     * Sent as "form_no"; -1 keeps it out of the request, and until setParameter runs the value is
     * 0, which is sent. The same holds for lNodeNum and "node_id".
     */
    private long lFormNum;
    private long lNodeNum;

    private Response.Listener<ApprovalFormInfo> mListener;

    public EAWriteApprovalLineRequest(Activity activity, Response.Listener<ApprovalFormInfo> listener, Response.ErrorListener eListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, "/APPROVAL/getApprovalFormInfo", eListener, solvemexErrorListener);
        mListener = listener;
    }

    /**
     * Turns each element of js into an ApprovalType chosen by its "type" string, sets its title
     * from "name", and appends it in array order. optString yields "" for a missing key, so a
     * missing field reaches fromString and setTitle as an empty string instead of throwing.
     */
    private void fill(JSONArray js, ArrayList<ApprovalType> list) throws JSONException {
        for (int i = 0; i < js.length(); i++) {
            JSONObject object = js.getJSONObject(i);
            String s = object.optString("type");
            ApprovalType type = ApprovalType.fromString(s);
            String titleType = object.optString("name");
            type.setTitle(titleType);
            list.add(type);
        }
    }

    /**
     * org.json returns JSONObject.NULL for a JSON null, and that is not a JSONObject, so a null
     * value makes this return false.
     */
    private boolean isJsonObject(Object object){
        if(object == null){
            return false;
        }

        return object instanceof JSONObject;
    }

    /**
     * Any missing required key throws JSONException, which is caught and printed here, so on a
     * malformed reply the listener is never called and no error listener runs.
     */
    private void nonUniversal(JSONObject resultJs){
        try {
            ApprovalFormInfo formInfo = new ApprovalFormInfo();

            // 결재선
            ArrayList<ApprovalLine> lines = new ArrayList<>();
            JSONObject approLineJo = resultJs.getJSONObject("approval_line");
            {
                String[] lineType = mActivity.getResources().getStringArray(R.array.ea_line_list);

                for(int i=0; i < lineType.length; i++) {
                    // Each resource entry names a line: for an entry x the key looked up is
                    // "x_line", and that key is also kept in sLine. Lines come out in resource
                    // order, and keys the reply lacks are skipped.
                    String line = String.format("%s_line", lineType[i]);
                    if (!approLineJo.has(line)) {
                        continue;
                    }

                    // JSON 객체가 아닌 값(null 등)은 무시 한다.
                    if(!isJsonObject(approLineJo.get(line))){
                        continue;
                    }

                    JSONObject lineJo = approLineJo.getJSONObject(line);
                    ApprovalLine approvalLine = new ApprovalLine();
                    approvalLine.sLine = line;
                    approvalLine.sTitle = lineJo.getString("title");
                    approvalLine.sApproveType = lineJo.getString("approval_type");
                    approvalLine.iLimitUser = lineJo.getInt("limit_user");

                    JSONArray approveUser = lineJo.getJSONArray("approval_user");
                    for(int k=0; k< approveUser.length(); k++) {
                        JSONObject userJo = approveUser.getJSONObject(k);
                        ApprovalLine.User user = new ApprovalLine.User();
                        user.sUserName = userJo.getString("user_name");
                        user.lUserNum = userJo.getLong("user_no");
                        user.lNodeNum = userJo.getLong("node_id");
                        user.sNodeName = userJo.getString("node_name");
                        user.sPosition = userJo.getString("position");
                        // "enable_delete" is optional; when it is absent, bCanDelete keeps
                        // whatever value ApprovalLine.User starts with.
                        if (userJo.has("enable_delete")) {
                            user.bCanDelete = Util.YN2Boolean(userJo.getString("enable_delete"));
                        }
                        approvalLine.users.add(user);
                    }

                    lines.add(approvalLine);
                }
            }
            formInfo.approvalLineList = lines;

            // 보존 기간
            formInfo.sPreservTerm = resultJs.getString("preserved_term");
            // The modify flags are read only when present, so an absent flag leaves the
            // ApprovalFormInfo default in place.
            if(resultJs.has("set_preserved_term")){
                formInfo.bCanModifyTerm = Util.YN2Boolean(resultJs.getString("set_preserved_term"));
            }

            // 보안 등급
            formInfo.sSecurityLv = resultJs.getString("security_level");
            if(resultJs.has("set_security_level")) {
                formInfo.bCanModifySecurity = Util.YN2Boolean(resultJs.getString("set_security_level"));
            }

            // 본문 내용
            formInfo.sContent = resultJs.getString("content");

            mListener.onResponse(formInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In universal replies "approval_line" is an array, not an object, and each element is parsed
     * by UniversalLine.parse in order. A JSONException anywhere, including in the three type
     * lists, stops the parse and skips the listener.
     */
    private void universal(JSONObject resultJs){
        try {
            ApprovalFormInfo formInfo = new ApprovalFormInfo();

            // 결재선
            UniversalLines lines = new UniversalLines();
            JSONArray approLineJa = resultJs.getJSONArray("approval_line");
            for(int i=0; i<approLineJa.length(); i++){
                JSONObject lineJo = approLineJa.getJSONObject(i);
                UniversalLine line = UniversalLine.parse(lineJo);
                lines.add(line);
            }

            // 결재 종류
            ArrayList<ApprovalType> aType = new ArrayList<>();
            ArrayList<ApprovalType> pType = new ArrayList<>();
            ArrayList<ApprovalType> cType = new ArrayList<>();
            {
                JSONObject typeJo = resultJs.getJSONObject("available_approval_types");
                fill(typeJo.getJSONArray("approval_types"), aType);
                fill(typeJo.getJSONArray("parallel_types"), pType);
                fill(typeJo.getJSONArray("check_types"), cType);
            }
            // The lists are copied into arrays because ApprovalFormInfo holds arrays; an empty
            // JSON list yields an empty array, not null.
            formInfo.approvalTypes = aType.toArray(new ApprovalType[aType.size()]);
            formInfo.parallelTypes = pType.toArray(new ApprovalType[pType.size()]);
            formInfo.checkTypes = cType.toArray(new ApprovalType[cType.size()]);

            // 보존 기간
            formInfo.sPreservTerm = resultJs.getString("preserved_term");
            if(resultJs.has("set_preserved_term")){
                formInfo.bCanModifyTerm = Util.YN2Boolean(resultJs.getString("set_preserved_term"));
            }

            // 보안 등급
            formInfo.sSecurityLv = resultJs.getString("security_level");
            if(resultJs.has("set_security_level")){
                formInfo.bCanModifySecurity = Util.YN2Boolean(resultJs.getString("set_security_level"));
            }

            // 본문 내용
            formInfo.sContent = resultJs.getString("content");

            // Universal 여부
            formInfo.isUniversal = true;

            // Universal 결재선
            formInfo.universalLines = lines;

            mListener.onResponse(formInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        if(lFormNum != -1) params.put("form_no", String.valueOf(lFormNum));
        if(lNodeNum != -1) params.put("node_id", String.valueOf(lNodeNum));

        return params;
    }

    /**
     * Must be called before the request is queued, because getParams reads these fields when
     * Volley builds the request body.
     */
    public void setParameter(long formNum, long nodeNum){
        lFormNum = formNum;
        lNodeNum = nodeNum;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Skips delivery when the screen is gone or closing, so no parser or listener runs against
        // a finishing activity.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        // A true result from handleSolvemexError ends delivery here.
        if (handleSolvemexError(response)) return;

        try {
            JSONObject resultJs = response.getJSONObject("result");
            LogUtil.Logi(resultJs);

            // optString gives "" when "universal" is missing, and that value goes through
            // YN2Boolean to choose the parser.
            if(Util.YN2Boolean(resultJs.optString("universal"))){
                universal(resultJs);
            }
            else {
                nonUniversal(resultJs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
