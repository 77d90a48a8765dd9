/*
 * Looks up the list view, the quick-search helper and the empty notice in the inflated root and
 * assigns them to the fragment's fields. It throws if any id is missing or if a view has the wrong
 * type, and unbind sets those fields back to null.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.QuickSearchHelper;

public class BaseContactListFragment_ViewBinding implements Unbinder {
  private BaseContactListFragment target;

  public BaseContactListFragment_ViewBinding(BaseContactListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mQuickSearchHelper = Utils.findRequiredViewAsType(source, R.id.quick_search_helper, "field 'mQuickSearchHelper'", QuickSearchHelper.class);
    target.mEmptyNotiView = Utils.findRequiredView(source, R.id.approval_list_empty_noti, "field 'mEmptyNotiView'");
  }

  @Override
  public void unbind() {
    BaseContactListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mQuickSearchHelper = null;
    target.mEmptyNotiView = null;
  }
}
