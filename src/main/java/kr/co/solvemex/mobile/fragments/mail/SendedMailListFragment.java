/*
 * Adds a resend item to the action mode menu of the sent mail list and handles its click. When any
 * checked mail is secure or an approval mail, a dialog refuses and nothing is sent. Otherwise the
 * checked positions and the adapter go into one MailResendRequest on the shared Volley queue, the
 * action mode is finished and a "resending" toast shows. A success response toasts the count and
 * refreshes the list, while an error only toasts.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailResendRequest;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * 보낸 메일함 목록: the checked mails can be sent again.
 */
public class SendedMailListFragment extends BaseMailListFragment {

    /**
     * The click listener sends clicks on this id to the resend path and every other id to the base
     * listener.
     */
    public static final int ID_RESEND = 2901;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> actionModeMenuItems = super.getActionModeMenuItems();
        SharedPreferences pref = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // Either mail setting shows the item; pref_use_mail defaults to true, so a device that
        // never saved it still shows it.
        if (pref.getBoolean("pref_use_mail", true) || pref.getBoolean("pref_use_office_mail", false)) {
            actionModeMenuItems.add(new SimpleMenu(ID_RESEND, getString(R.string.resend), 0, true));
        }
        return actionModeMenuItems;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id != ID_RESEND) {
                    // The base listener is called on its own instance, so base items keep their
                    // behaviour.
                    SendedMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                    return;
                }
                // Secure and approval mails cannot be sent again, as on the read screen.
                for (MailListItem listItem : getChangeList()) {
                    // A single secure or approval mail blocks the whole batch, not just that mail.
                    if (listItem.isSecure || listItem.approvalType != 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
                                .setTitle(R.string.app_name)
                                .setMessage(getString(R.string.can_not_resend_secure_mail))
                                .setPositiveButton(R.string.ok, null)
                                .create();
                        alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                        getBaseActivity().addDialog(alertDialog, true);
                        return;
                    }
                }

                // The count is taken before the request is queued because the success toast, which
                // runs later, reports this same count.
                final int count = getChangeList().size();
                Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        Toast.makeText(getBaseActivity(), getString(R.string.resend_success, count), Toast.LENGTH_SHORT).show();
                        onRefreshMail();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                    }
                };
                MailResendRequest mailResendRequest = new MailResendRequest(getBaseActivity(), listener, errorListener);
                // The checked positions are read before finishMyActionMode is called below.
                mailResendRequest.setParameter(mListView.getCheckedItemPositions(), getEmailAdapter());
                // The fragment tag groups this request with the fragment's other requests, so the
                // Volley queue can cancel them together by that tag.
                mailResendRequest.setTag(SendedMailListFragment.this);
                MyVolley.getRequestQueue().add(mailResendRequest);

                getBaseActivity().finishMyActionMode();
                Toast.makeText(getBaseActivity(), getString(R.string.resending_mail, count), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
