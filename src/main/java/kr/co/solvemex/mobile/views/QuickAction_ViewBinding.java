/*
 * Connects QuickAction's three view fields to views found by id in the given source view. A lookup
 * fails with an error naming the field if the view is missing or, for the list, of the wrong type.
 * unbind nulls the fields and throws if called a second time.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class QuickAction_ViewBinding implements Unbinder {
  private QuickAction target;

  public QuickAction_ViewBinding(QuickAction target, View source) {
    this.target = target;

    target.mArrowDown = Utils.findRequiredView(source, R.id.arrow_down, "field 'mArrowDown'");
    target.mArrowUp = Utils.findRequiredView(source, R.id.arrow_up, "field 'mArrowUp'");
    target.mContentListView = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mContentListView'", ListView.class);
  }

  @Override
  public void unbind() {
    QuickAction target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrowDown = null;
    target.mArrowUp = null;
    target.mContentListView = null;
  }
}
