/*
 * Binds the three views of a cancel row into a CancelLayoutViewHolder and releases them again. The
 * constructor looks up each view by id in the inflated row and casts it, failing when one is
 * absent; unbind nulls the holder's fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class RequestVacationsAdapter$CancelLayoutViewHolder_ViewBinding implements Unbinder {
  private RequestVacationsAdapter.CancelLayoutViewHolder target;

  public RequestVacationsAdapter$CancelLayoutViewHolder_ViewBinding(RequestVacationsAdapter.CancelLayoutViewHolder target,
      View source) {
    this.target = target;

    target.cancelDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'cancelDate'", AppCompatTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", AppCompatTextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    RequestVacationsAdapter.CancelLayoutViewHolder target = this.target;
    // The cleared target doubles as the already-unbound marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelDate = null;
    target.description = null;
    target.deleteButton = null;
  }
}
