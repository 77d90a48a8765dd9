/*
 * Manages the scheduled-send list's multi-select actions and adds a send-now action. Before any
 * action other than ids 2805 and 2806, the selected mails are checked for approval state, and a
 * warning dialog replaces the action when one blocks it. Send-now posts the checked rows in one
 * SendReservedMailRequest, ends the action mode and reloads the list on success. Other ids go to
 * the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.SendReservedMailRequest;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * 보내기 예약 메일함
 */
public class WillSendMailListFragment extends BaseMailListFragment {

    /**
     * Menu id for send-now; it is not 2804, 2805 or 2806, so a selection containing a waiting or
     * rejected mail always blocks it.
     */
    public static final int ID_SEND_NOW = 3301;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> actionModeMenuItems = super.getActionModeMenuItems();

        actionModeMenuItems.add(new SimpleMenu(ID_SEND_NOW, getString(R.string.send_now), 0, true));

        return actionModeMenuItems;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                // 결재 때문에 막음.
                if (item.id != 2805 && item.id != 2806) {
                    // The first selected mail that matches decides. approvalType 1 blocks every
                    // checked action, and approvalType 2 allows only id 2804. For example, a
                    // selection of types 0 and 2 with send-now shows the reject warning and sends
                    // nothing.
                    for (MailListItem listItem : getChangeList()) {
                        if (listItem.approvalType == 1) {   // 대기인 경우
                            AlertDialog alertDialog = preventMenuEventFotApprovalMail(getString(R.string.mail_list_approval_wait_action_warning));
                            alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                            getBaseActivity().addDialog(alertDialog, true);
                            return;
                        } else if (listItem.approvalType == 2 && item.id != 2804) {   // 반려인 경우, 삭제만 가능하게.
                            AlertDialog alertDialog = preventMenuEventFotApprovalMail(getString(R.string.mail_list_approval_reject_action_warning));
                            alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                            getBaseActivity().addDialog(alertDialog, true);
                            return;
                        }
                    }
                }

                if (item.id == ID_SEND_NOW) {
                    // Counted before the action mode ends, so both toasts report the number that
                    // was selected at the click.
                    final int count = getChangeList().size();

                    Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            Toast.makeText(getBaseActivity(), getString(R.string.send_now_success, count), Toast.LENGTH_SHORT).show();
                            // Success reloads through onRefreshMail, while the failure path below
                            // only redraws the current adapter.
                            onRefreshMail();
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                            mEmailAdapter.notifyDataSetChanged();
                        }
                    };
                    SendReservedMailRequest sendReservedMailRequest = new SendReservedMailRequest(getBaseActivity(), listener, errorListener);
                    // The request reads the checked positions and the adapter here, before
                    // finishMyActionMode runs, so it is built from the selection as it stood at
                    // the click.
                    sendReservedMailRequest.setParameter(mListView.getCheckedItemPositions(), getEmailAdapter());
                    sendReservedMailRequest.setTag(WillSendMailListFragment.this);
                    MyVolley.getRequestQueue().add(sendReservedMailRequest);

                    getBaseActivity().finishMyActionMode();
                    // This toast appears right after queuing; the outcome toast follows when
                    // Volley calls back.
                    Toast.makeText(getBaseActivity(), getString(R.string.sending_now, count), Toast.LENGTH_SHORT).show();
                } else {
                    WillSendMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }
}
