/*
 * The fragment reads its arguments once its activity exists, then sets the title and the message
 * from them. The OK menu item starts a background task, and that task only builds the request and
 * adds it to the shared Volley queue. Volley's listeners then run with the answer: on success they
 * show the server's message, set the result and finish; on error they only show a toast.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.EAApproveOrCancelRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * Deletes an unregistered document (action 0) or cancels the user's approval (action 5). The
 * screen shows the message passed by the document screen; OK sends the request, and on success
 * the screen closes with RESULT_OK so the document screen drops the document.
 */
public class EAUnregistNCancelFragment extends BaseFragment {
    /**
     * Id of the OK item that is added to the base menu items.
     */
    public static final int ID_SUBMIT = 6000;

    /**
     * 0 selects the delete title and endpoint. Any other value, -1 included, selects cancelling
     * the approval.
     */
    private int mActionType;
    private long mDocumentNum;
    /** -1 leaves approval_user_no out of the request, as for action 0. */
    private long mApprovalUserNum;
    private String mMessage;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItems = super.getMenuItems();
        menuItems.add(new SimpleMenu(ID_SUBMIT, getString(R.string.ok), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu item) {
                new UnregistNCancelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Each missing key gives -1. So a missing action type (-1) counts as a cancel, not a
            // delete.
            mActionType = getArguments().getInt("approve_action_type", -1);
            mDocumentNum = getArguments().getLong("document_no", -1);
            mApprovalUserNum = getArguments().getLong("approval_user_no", -1);
            mMessage = getArguments().getString("approval_delete_document_action_message");
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }
        getBaseActivity().setTitle(getString(mActionType == 0 ? R.string.ea_delete_approval : R.string.ea_cancel_approve));
        ((TextView) getView().findViewById(R.id.approve_unregist_cancel_message)).setText(mMessage);

        init();
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ea_unregist_cancel, container, false);
    }

    class UnregistNCancelTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Same choice as the title: only 0 goes to the unregister endpoint.
            String url = mActionType == 0 ? Urls.METHOD_UNREGIST_APPROVAL : Urls.METHOD_CANCEL_APPROVE;
            // These listeners run later, when Volley delivers the answer; doInBackground has
            // already returned by then.
            EAApproveOrCancelRequest request = new EAApproveOrCancelRequest(getBaseActivity(), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String message) {
                    Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
                    // The result is set before finish() so that the calling screen receives
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the screen stays open, so pressing OK sends the request again.
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            });
            request.setParameter(mDocumentNum, mApprovalUserNum);
            // Tagging the request with the fragment lets the queue cancel it by that tag.
            request.setTag(EAUnregistNCancelFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
