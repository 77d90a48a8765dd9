/*
 * For a mail opened from the trash, menu id 2734 is intercepted to ask for confirmation that the
 * deletion cannot be undone before deleteMail runs. Any other id is handled by the base reading
 * screen's listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * 보기 - 휴지통인 경우
 */
public class TrashMailReadFragment extends BaseMailReadFragment{

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == 2734) {
                    // The dialog goes through mActivity.addDialog, as the other reading screens'
                    // dialogs do; cancel has no listener, so it just closes the dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.can_not_recover)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion starts only from the OK button; dismissing or
                                    // cancelling leaves the mail as it is.
                                    deleteMail();
                                }
                            })
                            .create();
                    mActivity.addDialog(alertDialog, true);
                } else {
                    TrashMailReadFragment.super.getOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }
}
