/*
 * Binds AlarmListFragment's list view from its inflated layout and releases it again. The
 * constructor looks up R.id.list_view as an AlarmListView and fails if it is absent. unbind clears
 * the reference once and throws if called again.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.AlarmListView;

public class AlarmListFragment_ViewBinding implements Unbinder {
  private AlarmListFragment target;

  public AlarmListFragment_ViewBinding(AlarmListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", AlarmListView.class);
  }

  @Override
  public void unbind() {
    AlarmListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
