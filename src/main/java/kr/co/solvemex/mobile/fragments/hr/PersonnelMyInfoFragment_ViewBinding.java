/*
 * Looks up the six views PersonnelMyInfoFragment marks with @BindView and stores them in its
 * fields, throwing if any id is missing or has the wrong type. unbind clears those fields and
 * throws IllegalStateException if called a second time.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;

public class PersonnelMyInfoFragment_ViewBinding implements Unbinder {
  private PersonnelMyInfoFragment target;

  public PersonnelMyInfoFragment_ViewBinding(PersonnelMyInfoFragment target, View source) {
    this.target = target;

    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.hr_user_info_profile_image, "field 'mProfileImageView'", CircularNetworkImageView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_name_text, "field 'mNameText'", TextView.class);
    target.mNodeText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_node_text, "field 'mNodeText'", TextView.class);
    target.mPositionText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_position_text, "field 'mPositionText'", TextView.class);
    // mBtnLayout is a plain View, so findRequiredView is used without a type check.
    target.mBtnLayout = Utils.findRequiredView(source, R.id.hr_user_btn_layout, "field 'mBtnLayout'");
    target.myInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_data_recycler_view, "field 'myInfoRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonnelMyInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields keeps the fragment from referencing its views after onDestroyView.
    target.mProfileImageView = null;
    target.mNameText = null;
    target.mNodeText = null;
    target.mPositionText = null;
    target.mBtnLayout = null;
    target.myInfoRecyclerView = null;
  }
}
