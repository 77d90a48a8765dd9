/*
 * Connects PersonnelListFragment to its inflated layout for ButterKnife: the constructor resolves
 * the breadcrumb scroll view, breadcrumb row, search-result caption and list view by resource id
 * into the fragment's fields, which onActivityCreated and the loading task then use, and unbind
 * nulls them again.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class PersonnelListFragment_ViewBinding implements Unbinder {
  private PersonnelListFragment target;

  public PersonnelListFragment_ViewBinding(PersonnelListFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails here
    // with the quoted field name in the error.
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.personnel_list_company_part_scroll, "field 'mScroll'", HorizontalScrollView.class);
    target.mCompanyPartLayout = Utils.findRequiredViewAsType(source, R.id.personnel_list_company_part_layout, "field 'mCompanyPartLayout'", LinearLayout.class);
    target.mSearchResultView = Utils.findRequiredViewAsType(source, R.id.personnel_list_search_result, "field 'mSearchResultView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.personal_list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PersonnelListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScroll = null;
    target.mCompanyPartLayout = null;
    target.mSearchResultView = null;
    target.mListView = null;
  }
}
