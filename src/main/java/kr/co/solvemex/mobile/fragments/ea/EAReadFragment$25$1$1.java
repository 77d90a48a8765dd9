/*
 * Handles OK in the delete dialog for a file whose upload just finished, reaching through two
 * parent links to the upload handler's fragment and row view.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.content.DialogInterface;

class EAReadFragment$25$1$1 implements DialogInterface.OnClickListener
{
    final EAReadFragment$25$1 parent;

    EAReadFragment$25$1$1(EAReadFragment$25$1 parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.parent.fragment.new DeleteAttachmentTask(0, parent.parent.view).execute(new Void[0]);
    }
}
