/*
 * Customises the drafts list in two ways. Selected mails with approvalType 3 block menu id 2803
 * with a warning dialog. Tapping a mail opens it in the write screen instead of a reader. Other
 * menu ids go straight to the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * 임시보관 메일함
 */
public class TempMailListFragment extends BaseMailListFragment {

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == 2803) {
                    // The first selected mail with approvalType 3 shows the warning and returns,
                    // so the action runs only when no selected mail matches.
                    for (MailListItem listItem : getChangeList()) {
                        if (listItem.approvalType == 3) {   // 결재 회수이면 안되게 막자.
                            AlertDialog alertDialog = preventMenuEventFotApprovalMail(getString(R.string.mail_list_approval_recall_action_warning));
                            alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                            getBaseActivity().addDialog(alertDialog, true);
                            return;
                        }
                    }
                    TempMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                } else {
                    TempMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }

    @Override
    protected void onOpenMail(final int position, MailListItem item) {
        // Opening follows the same preference rule as the sent-mail resend menu; with
        // pref_use_mail stored false and pref_use_office_mail not true, a tap does nothing.
        SharedPreferences pref = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        if (pref.getBoolean("pref_use_mail", true) || pref.getBoolean("pref_use_office_mail", false)) {
            // The item is marked not new, and the adapter is redrawn after startActivity, so the
            // row's isNew state is updated in place.
            item.isNew = false;

            Intent intent = new Intent(getBaseActivity(), MailWriteActivity.class);
            intent.putExtra("MAIL_NO", item.no);
            // The box sent is this list's own getMBoxName(), not a value read from the item.
            intent.putExtra("MAIL_BOX_NO", getMBoxName());
            intent.putExtra("MAIL_WRITE_MODE", "TEMPMAIL");
            startActivity(intent);

            mEmailAdapter.notifyDataSetChanged();
        }
    }

}
