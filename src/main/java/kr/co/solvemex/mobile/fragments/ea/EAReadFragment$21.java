/*
 * Confirms deletion of an attached-file row, named by fileName, before the dialog's OK listener
 * starts the delete request.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.view.View;

import kr.co.solvemex.mobile.R;

class EAReadFragment$21 implements View.OnClickListener
{
    final EAReadFragment fragment;
    final String fileName;
    final View view;

    EAReadFragment$21(EAReadFragment fragment, String fileName, View view)
    {
        super();
        this.fragment = fragment;
        this.fileName = fileName;
        this.view = view;
    }

    @Override
    public void onClick(View clicked)
    {
        // The clicked view is not used; the row that gets deleted is the view given to the
        // constructor, which the OK listener reads through its parent reference.
        AlertDialog dialog = (new android.app.AlertDialog.Builder(fragment.getBaseActivity())).setTitle(R.string.delete).setMessage(String.format(fragment.getString(R.string.ea_delete_attach_question), new Object[] {
            fileName, fragment.getString(R.string.ea_attached_file)
        })).setCancelable(true).setPositiveButton(R.string.ok, new EAReadFragment$21$1(this)).setNegativeButton(R.string.cancel, null).create();
        // The activity's shared dismiss listener is set before addDialog registers the dialog.
        dialog.setOnDismissListener(fragment.getBaseActivity().getDialogDismissListener());
        fragment.getBaseActivity().addDialog(dialog, true);
    }
}
