/*
 * Handles OK in the attachment download dialog by handing the tapped view and the parent
 * listener's attached file to downloadByUrlConnection on the fragment.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.content.DialogInterface;
import android.view.View;

class EAReadFragment$20$1 implements DialogInterface.OnClickListener
{
    final View view;
    final EAReadFragment$20 parent;

    EAReadFragment$20$1(EAReadFragment$20 parent, View view)
    {
        super();
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.fragment.downloadByUrlConnection(view, parent.file);
    }
}
