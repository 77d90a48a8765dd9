/*
 * Binds ActionModeCustomView's six annotated fields to views found by id and nulls them on unbind.
 * The one-argument constructor uses the view itself as the place to search.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ActionModeCustomView_ViewBinding implements Unbinder {
  private ActionModeCustomView target;

  public ActionModeCustomView_ViewBinding(ActionModeCustomView target) {
    this(target, target);
  }

  public ActionModeCustomView_ViewBinding(ActionModeCustomView target, View source) {
    this.target = target;

    // Select-all and cancel are taken as plain View, so any view type is accepted for those ids.
    // The other four must match their requested type, and any missing id throws here.
    target.mSelectAllButton = Utils.findRequiredView(source, R.id.action_mode_select_all, "field 'mSelectAllButton'");
    target.mCheckIcon = Utils.findRequiredViewAsType(source, R.id.action_mode_numchecker, "field 'mCheckIcon'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.action_mode_title, "field 'mTitleView'", TextView.class);
    target.mCancelTextView = Utils.findRequiredViewAsType(source, R.id.action_mode_cancel_text, "field 'mCancelTextView'", TextView.class);
    target.mCancelButton = Utils.findRequiredView(source, R.id.action_mode_cancel_button, "field 'mCancelButton'");
    target.mActionMenuContainer = Utils.findRequiredViewAsType(source, R.id.action_mode_menu_container, "field 'mActionMenuContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActionModeCustomView target = this.target;
    // A second unbind throws; the fields are cleared only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectAllButton = null;
    target.mCheckIcon = null;
    target.mTitleView = null;
    target.mCancelTextView = null;
    target.mCancelButton = null;
    target.mActionMenuContainer = null;
  }
}
