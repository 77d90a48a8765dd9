/*
 * Shows the delete confirmation for a row whose upload has just finished, naming the file by the
 * local file's name and not by a name from the server.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.view.View;

import kr.co.solvemex.mobile.R;

class EAReadFragment$25$1 implements View.OnClickListener
{
    final EAReadFragment$25 parent;

    EAReadFragment$25$1(EAReadFragment$25 parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        // The clicked view is not used; the OK listener deletes the row view that the upload
        // handler holds.
        AlertDialog dialog = (new android.app.AlertDialog.Builder(parent.fragment.getBaseActivity())).setTitle(R.string.delete).setMessage(String.format(parent.fragment.getString(R.string.ea_delete_attach_question), new Object[] {
            parent.localFile.getName(), parent.fragment.getString(R.string.ea_attached_file)
        })).setCancelable(true).setPositiveButton(R.string.ok, new EAReadFragment$25$1$1(this)).setNegativeButton(R.string.cancel, null).create();
        dialog.setOnDismissListener(parent.fragment.getBaseActivity().getDialogDismissListener());
        parent.fragment.getBaseActivity().addDialog(dialog, true);
    }
}
