/*
 * Extends the shared request-row binding with the half-day row's start and duration labels. The
 * superclass constructor binds the shared views first, then this class binds its two text views;
 * unbind clears its own fields before delegating upward, and a repeated unbind throws
 * IllegalStateException here before reaching the superclass.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class RequestVacationsAdapter$RequestLayoutHalfViewHolder_ViewBinding extends RequestVacationsAdapter$RequestLayoutViewHolder_ViewBinding {
  private RequestVacationsAdapter.RequestLayoutHalfViewHolder target;

  public RequestVacationsAdapter$RequestLayoutHalfViewHolder_ViewBinding(RequestVacationsAdapter.RequestLayoutHalfViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.fromTextview = Utils.findRequiredViewAsType(source, R.id.from_textview, "field 'fromTextview'", AppCompatTextView.class);
    target.untilTextview = Utils.findRequiredViewAsType(source, R.id.until_textview, "field 'untilTextview'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    RequestVacationsAdapter.RequestLayoutHalfViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromTextview = null;
    target.untilTextview = null;

    super.unbind();
  }
}
