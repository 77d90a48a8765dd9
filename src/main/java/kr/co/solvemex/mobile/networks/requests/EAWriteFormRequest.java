/*
 * Loads the data for writing a new approval document and passes one ApprovalWriteForm to the
 * listener. deliverResponse reads the "result" object in a fixed order: nodes, then the
 * preserved-term and security-level choices as code-to-label maps, then categories with their
 * forms, then the registrant and the current term and level. The current term and level are
 * resolved through the maps built earlier, so those maps must be filled first.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAWriteFormRequest extends BaseRequest {

    private Response.Listener<ApprovalWriteForm> mListener;

    public EAWriteFormRequest(Activity activity, Response.Listener<ApprovalWriteForm> listener, Response.ErrorListener eListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, "/APPROVAL/write", eListener, solvemexErrorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        // A true result means the reply was already handled as an error, so nothing is parsed.
        if (handleSolvemexError(response)) return;

        try {
            JSONObject resultJo = response.getJSONObject("result");
            LogUtil.Logi(resultJo);

            ApprovalWriteForm form = new ApprovalWriteForm();

            JSONArray nodeJa = resultJo.getJSONArray("node_info");
            for(int i=0; i<nodeJa.length(); i++){
                JSONObject object = nodeJa.getJSONObject(i);

                ApprovalWriteForm.Node node = new ApprovalWriteForm.Node();
                node.iId = object.getInt("node_id");
                node.sName = object.getString("node_name");

                form.nodeList.add(node);
            }

            // Each entry maps its "value" code to its display "label"; if a code repeats, the last
            // label wins.
            JSONArray preTermArray = resultJo.getJSONArray("preserved_terms");
            for(int i=0; i<preTermArray.length(); i++) {
                JSONObject perTermJo = preTermArray.getJSONObject(i);
                String key = perTermJo.getString("value");
                String value = perTermJo.getString("label");
                form.preTermMap.put(key, value);
            }

            JSONArray securityArray = resultJo.getJSONArray("security_levels");
            for(int i=0; i<securityArray.length(); i++) {
                JSONObject securityJo = securityArray.getJSONObject(i);
                String key = securityJo.getString("value");
                String value = securityJo.getString("label");
                form.securityMap.put(key, value);
            }

            JSONArray categories = resultJo.getJSONArray("approval_form_category");
            for(int i=0; i<categories.length(); i++){
                JSONObject object = categories.getJSONObject(i);

                ApprovalWriteForm.Category category = new ApprovalWriteForm.Category();
                // The category joins the list before its fields are read. If one of them throws,
                // parsing stops and the listener is not called, so the partial list is never
                // delivered.
                form.categoryList.add(category);

                category.iNum = object.getInt("no");
                category.iOfficeNum = object.getInt("basic_info_no");
                category.sName = object.getString("category_name");
                category.iOrder = object.getInt("order");
                category.bIsPublic = Util.YN2Boolean(object.getString("common"));
                category.sRegdate = object.getString("regdate");

                // "forms" is optional, so a category without it gets no forms added.
                if(object.has("forms")){
                    JSONArray formsJa = object.getJSONArray("forms");
                    for(int j=0; j<formsJa.length(); j++){
                        JSONObject formJo = formsJa.getJSONObject(j);

                        ApprovalWriteForm.Form f = new ApprovalWriteForm.Form();

                        f.lNum = formJo.getLong("form_no");
                        f.sTitle = formJo.getString("title");
                        f.bIsUseDb = Util.YN2Boolean(formJo.getString("db_flag"));
                        f.bIsUseHtml = Util.YN2Boolean(formJo.getString("in_html"));

                        category.formList.add(f);
                    }
                }
            }

            form.iCategoryNum = resultJo.getInt("approval_form_category_no");
            form.sRegister = resultJo.getString("register");
            form.lRegisterNum = resultJo.getLong("register_no");

            // The reply gives a code, and the lookup in preTermMap turns it into its label. For
            // example, if the term list has value "5", a code "5" yields that entry's label. A
            // code missing from the list gives null.
            final String RELOAD_PRE_TERM = resultJo.getString("approval_preserved_term");
            form.sPreservedTerm = form.preTermMap.get(RELOAD_PRE_TERM);

            final String RELOAD_SECURITY_LEVEL = resultJo.getString("approval_security_level");
            form.sSecurityLevel = form.securityMap.get(RELOAD_SECURITY_LEVEL);

            mListener.onResponse(form);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
