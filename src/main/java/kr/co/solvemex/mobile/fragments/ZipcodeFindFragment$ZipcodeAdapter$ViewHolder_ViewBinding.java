/*
 * Binds the five views of one zipcode list row into a ViewHolder's fields from the row view, and
 * clears them again on unbind. The constructor looks up each view by resource id and fails if one
 * is missing. unbind can run only once.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ZipcodeFindFragment$ZipcodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ZipcodeFindFragment.ZipcodeAdapter.ViewHolder target;

  public ZipcodeFindFragment$ZipcodeAdapter$ViewHolder_ViewBinding(ZipcodeFindFragment.ZipcodeAdapter.ViewHolder target,
      View source) {
    // Kept so that unbind knows which holder to clear; null means the bindings have already been
    // cleared.
    this.target = target;

    target.zipcodeText = Utils.findRequiredViewAsType(source, R.id.zipcode_text, "field 'zipcodeText'", TextView.class);
    target.roadNameLayout = Utils.findRequiredView(source, R.id.zipcode_result_road_layout, "field 'roadNameLayout'");
    target.addressRoadNameText = Utils.findRequiredViewAsType(source, R.id.address_road_name_text, "field 'addressRoadNameText'", TextView.class);
    target.addressJibunText = Utils.findRequiredViewAsType(source, R.id.address_jibun_text, "field 'addressJibunText'", TextView.class);
    target.jibunLayout = Utils.findRequiredView(source, R.id.zipcode_result_jibun_layout, "field 'jibunLayout'");
  }

  @Override
  public void unbind() {
    ZipcodeFindFragment.ZipcodeAdapter.ViewHolder target = this.target;
    // A second unbind call ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zipcodeText = null;
    target.roadNameLayout = null;
    target.addressRoadNameText = null;
    target.addressJibunText = null;
    target.jibunLayout = null;
  }
}
