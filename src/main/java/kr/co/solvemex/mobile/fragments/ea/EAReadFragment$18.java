/*
 * Asks the user to confirm deleting a related-document row, naming the document by its sCode, and
 * leaves the deletion itself to the dialog's OK listener.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;

class EAReadFragment$18 implements View.OnClickListener
{
    final EAReadFragment fragment;
    final Approval.RelatedDoc doc;
    final View view;

    EAReadFragment$18(EAReadFragment fragment, Approval.RelatedDoc doc, View view)
    {
        super();
        this.fragment = fragment;
        this.doc = doc;
        this.view = view;
    }

    @Override
    public void onClick(View clicked)
    {
        // The format string gets two values, the document code first and the localized
        // related-document label second; the attached-file dialogs fill the same string with a
        // file name and the attached-file label.
        AlertDialog dialog = (new android.app.AlertDialog.Builder(fragment.getBaseActivity())).setTitle(R.string.delete).setMessage(String.format(fragment.getString(R.string.ea_delete_attach_question), new Object[] {
            doc.sCode, fragment.getString(R.string.ea_related_document)
        })).setCancelable(true).setPositiveButton(R.string.ok, new EAReadFragment$18$1(this)).setNegativeButton(R.string.cancel, null).create();
        dialog.setOnDismissListener(fragment.getBaseActivity().getDialogDismissListener());
        fragment.getBaseActivity().addDialog(dialog, true);
    }
}
