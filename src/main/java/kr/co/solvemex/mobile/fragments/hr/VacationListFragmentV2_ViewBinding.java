/*
 * Binds the empty-message view and the SolvemexListView of VacationListFragmentV2 by resource id
 * and nulls both on unbind, which may run only once.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.SolvemexListView;

public class VacationListFragmentV2_ViewBinding implements Unbinder {
  private VacationListFragmentV2 target;

  public VacationListFragmentV2_ViewBinding(VacationListFragmentV2 target, View source) {
    this.target = target;

    target.mEmptyMsgView = Utils.findRequiredView(source, R.id.vacation_list_empty_message, "field 'mEmptyMsgView'");
    // Fails at bind time if the id is missing or its view is not a SolvemexListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.vacation_list, "field 'mListView'", SolvemexListView.class);
  }

  @Override
  public void unbind() {
    VacationListFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyMsgView = null;
    target.mListView = null;
  }
}
