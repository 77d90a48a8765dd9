/*
 * In the trash list's multi-select mode, id 2804 deletes the selected mails only after the user
 * confirms a dialog warning that they cannot be recovered. All other ids go to the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * 휴지통 메일함 목록
 */
public class TrashMailListFragment extends BaseMailListFragment {

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == 2804) {
                    // This dialog is shown directly with show() rather than through addDialog, and
                    // cancel has no listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(getBaseActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.can_not_recover)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // deleteSelectedMails runs only from the OK button, so backing
                                    // out of the dialog deletes nothing.
                                    deleteSelectedMails();
                                }
                            })
                            .create()
                            .show();
                } else {
                    TrashMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }
}
