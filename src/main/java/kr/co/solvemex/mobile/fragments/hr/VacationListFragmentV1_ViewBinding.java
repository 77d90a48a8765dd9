/*
 * Binds the empty-message view and the SolvemexListView of VacationListFragmentV1 and clears both
 * on unbind; a second unbind throws.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.SolvemexListView;

public class VacationListFragmentV1_ViewBinding implements Unbinder {
  private VacationListFragmentV1 target;

  @UiThread
  public VacationListFragmentV1_ViewBinding(VacationListFragmentV1 target, View source) {
    this.target = target;

    target.mEmptyMsgView = Utils.findRequiredView(source, R.id.vacation_list_empty_message, "field 'mEmptyMsgView'");
    // The list is cast to SolvemexListView because the fragment sets its adapter, refresh listener
    // and state; a missing id or another view type throws here.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.vacation_list, "field 'mListView'", SolvemexListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VacationListFragmentV1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyMsgView = null;
    target.mListView = null;
  }
}
