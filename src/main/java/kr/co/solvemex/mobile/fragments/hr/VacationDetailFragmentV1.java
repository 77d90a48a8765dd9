/*
 * Shows a vacation request fetched from the legacy server, using the parent screen's layout,
 * binding and failure handling. loadDetail sends a legacy request keyed by mVacationId, parses its
 * "result" object and passes it to bindDetail. A cancel item is added to the action bar. Choosing
 * it opens a confirmation dialog, and confirming sends the cancel request with the same parameter.
 * A successful cancel shows any server message, sets RESULT_OK and finishes the screen.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.HRBaseRequest;
import kr.co.solvemex.mobile.networks.response.VacationDetailResponseDto;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

import org.json.JSONObject;

/**
 * 휴가요청 상세보기 (legacy INSA server): the same screen as V2, loaded from the legacy detail
 * request, whose "result" has the fields of the V2 detail data. The cancel menu cancels the
 * request and closes the screen with RESULT_OK, so the list reloads.
 */
public class VacationDetailFragmentV1 extends VacationDetailFragmentV2 {

    /**
     * getMenuItems adds an item with this id, and the click listener matches on it, so both must
     * use this same value.
     */
    private static final int ID_CANCEL = 6101;

    private Map<String, String> getVacationParams() {
        Map<String, String> params = new HashMap<>();
        // mVacationId comes from the "holiday_seq" argument and is set by the parent in
        // onActivityCreated before init calls loadDetail.
        params.put(Constants.HR_PARAM_VACATION_NO, String.valueOf(mVacationId));
        return params;
    }

    @Override
    protected void loadDetail() {
        // The three callbacks cover a JSON body, a transport error, and a server code with its
        // message. Every failing path ends in showFailure, which toasts and closes the screen.
        HRBaseRequest request = new HRBaseRequest(getBaseActivity(), Urls.METHOD_GET_VACATION_DETAIL, response -> {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Fields that the detail data does not declare are skipped. Without this setting,
                // any extra legacy field would make readValue throw, and the screen would close
                // with the generic message.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // getJSONObject throws when "result" is missing or is not an object, and the catch
                // turns that into the generic failure.
                bindDetail(mapper.readValue(response.getJSONObject("result").toString(), VacationDetailResponseDto.Data.class));
            } catch (Exception e) {
                e.printStackTrace();
                showFailure(getString(R.string.network_is_not_smooth));
            }
        }, error -> showFailure(getString(R.string.network_is_not_smooth)), (code, message) -> showFailure(message));
        request.setParameter(getVacationParams());
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    private void cancelVacation() {
        Response.Listener<JSONObject> listener = response -> {
            // optJSONObject gives null instead of throwing, so a reply without a result still sets
            // the result and closes the screen.
            JSONObject result = response.optJSONObject("result");
            if (result != null && result.has("message")) {
                Toast.makeText(getBaseActivity(), result.optString("message"), Toast.LENGTH_LONG).show();
            }
            // RESULT_OK is set whether or not a message came back.
            setResult(Activity.RESULT_OK);
            finish();
        };
        // On failure the request only toasts and the screen stays open, so the cancel menu can be
        // used again.
        HRBaseRequest request = new HRBaseRequest(getBaseActivity(), Urls.METHOD_CANCEL_VACATION, listener,
                error -> Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_LONG).show(),
                (code, message) -> Toast.makeText(getBaseActivity(), message, Toast.LENGTH_LONG).show());
        request.setParameter(getVacationParams());
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menus = super.getMenuItems();
        // The parent's items come first, and cancel is appended last.
        menus.add(new SimpleMenu(ID_CANCEL, getString(R.string.cancel), 0));
        return menus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return (view, menu) -> {
            // This listener takes the place of the superclass's listener and acts only on the
            // cancel id.
            if (menu.id == ID_CANCEL) {
                AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setMessage(R.string.vacation_cancel_confirm_msg)
                        .setPositiveButton(R.string.ok, (d, which) -> cancelVacation())
                        .setNegativeButton(R.string.close, null)
                        .create();
                // The activity's dismiss listener is attached before the dialog is handed to the
                // activity through addDialog, rather than shown directly.
                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);
            }
        };
    }
}
