/*
 * Assigns QuickSearchHelper's search bar and notice box from views found by id. Each lookup fails
 * with an error naming the field if the view is missing or of the wrong type. The one-argument
 * constructor searches inside the target view itself. unbind clears both fields and throws if the
 * bindings were already cleared.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class QuickSearchHelper_ViewBinding implements Unbinder {
  private QuickSearchHelper target;

  public QuickSearchHelper_ViewBinding(QuickSearchHelper target) {
    this(target, target);
  }

  public QuickSearchHelper_ViewBinding(QuickSearchHelper target, View source) {
    this.target = target;

    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.quick_search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mNotiBox = Utils.findRequiredViewAsType(source, R.id.search_noti, "field 'mNotiBox'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickSearchHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchBar = null;
    target.mNotiBox = null;
  }
}
