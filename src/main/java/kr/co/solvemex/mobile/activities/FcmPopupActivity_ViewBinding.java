/*
 * Binds FcmPopupActivity's five view fields to views found by id, and clears them again in unbind.
 */
package kr.co.solvemex.mobile.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class FcmPopupActivity_ViewBinding implements Unbinder
{
    private FcmPopupActivity target;

    public FcmPopupActivity_ViewBinding(FcmPopupActivity target)
    {
        // Uses the window's decor view as the search root, so this must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public FcmPopupActivity_ViewBinding(FcmPopupActivity target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class; the
        // quoted text names the field in that error.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mTitle'", TextView.class);
        target.mShowButton = Utils.findRequiredViewAsType(source, R.id.show_button, "field 'mShowButton'", TextView.class);
        target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", TextView.class);
    }

    @Override
    public void unbind()
    {
        FcmPopupActivity target = this.target;
        // Calling unbind a second time throws, because the target was cleared on the first call.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mIcon = null;
        target.mMessage = null;
        target.mTitle = null;
        target.mShowButton = null;
        target.mCloseButton = null;
    }
}
