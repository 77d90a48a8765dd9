/*
 * Handles OK in the related-document delete dialog by starting a DeleteAttachmentTask with 1 and
 * the row view kept by the parent listener.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.content.DialogInterface;

class EAReadFragment$27$1 implements DialogInterface.OnClickListener
{
    final EAReadFragment$27 parent;

    EAReadFragment$27$1(EAReadFragment$27 parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.fragment.new DeleteAttachmentTask(1, parent.view).execute(new Void[0]);
    }
}
