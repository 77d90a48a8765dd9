/*
 * Handles OK in the attached-file delete dialog by starting a DeleteAttachmentTask with 0 and the
 * parent's row view; related-document deletions pass 1.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.content.DialogInterface;

class EAReadFragment$21$1 implements DialogInterface.OnClickListener
{
    final EAReadFragment$21 parent;

    EAReadFragment$21$1(EAReadFragment$21 parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.fragment.new DeleteAttachmentTask(0, parent.view).execute(new Void[0]);
    }
}
