/*
 * Binds ActionBarCustomView's four annotated fields to views by id and clears them again on
 * unbind. The one-argument constructor searches the view itself, and the two-argument one searches
 * a given source view.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ActionBarCustomView_ViewBinding implements Unbinder {
    private ActionBarCustomView target;

    public ActionBarCustomView_ViewBinding(ActionBarCustomView target) {
        this(target, target);
    }

    public ActionBarCustomView_ViewBinding(ActionBarCustomView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent in source or the view is not of the requested
        // type, so a layout missing one of these ids fails here.
        target.mMenuButton = Utils.findRequiredViewAsType(source, R.id.action_menu_btn, "field 'mMenuButton'", ViewGroup.class);
        target.mUpButton = Utils.findRequiredViewAsType(source, R.id.action_up_btn, "field 'mUpButton'", ViewGroup.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mTitleView'", TextView.class);
        target.mActionMenuContainer = Utils.findRequiredViewAsType(source, R.id.action_menu_container, "field 'mActionMenuContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActionBarCustomView target = this.target;
        // unbind works once: it nulls the fields, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMenuButton = null;
        target.mUpButton = null;
        target.mTitleView = null;
        target.mActionMenuContainer = null;
    }
}
