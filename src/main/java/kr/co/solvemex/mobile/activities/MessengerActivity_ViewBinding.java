/*
 * Binds a MessengerActivity's close ImageView and download TextView from a view tree into the
 * activity's fields, and clears them again on unbind; build it after the activity's content is
 * set, and call unbind at most once.
 */
package kr.co.solvemex.mobile.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class MessengerActivity_ViewBinding implements Unbinder {

    private MessengerActivity target;

    public MessengerActivity_ViewBinding(MessengerActivity target) {
        // Uses the window's decor view as the lookup root, so the whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    public MessengerActivity_ViewBinding(MessengerActivity target, View source) {
        this.target = target;
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
        target.mDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'mDownload'", TextView.class);
    }
    @Override
    public void unbind() {
        MessengerActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mDownload = null;
    }

}
