/*
 * Assigns PersonnelDetailFragment's nine view fields from views found by id under a given root,
 * and clears them again. It covers the profile image, the name, company and position texts, the
 * call, SMS, mail and messenger buttons, and the contact list. Utils.findRequiredViewAsType throws
 * when an id is missing from the layout or its view is not the expected type, so a layout lacking
 * any of these ids fails at bind time. unbind sets every field to null and can run only once per
 * binding.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;

public class PersonnelDetailFragment_ViewBinding implements Unbinder {
  private PersonnelDetailFragment target;

  public PersonnelDetailFragment_ViewBinding(PersonnelDetailFragment target, View source) {
    this.target = target;

    // The profile image must be a CircularNetworkImageView, because the fragment calls setImageUrl
    // and setDefaultImageResId on this exact field type.
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.hr_user_info_profile_image, "field 'mProfileImageView'", CircularNetworkImageView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_name_text, "field 'mNameText'", TextView.class);
    target.mCompanyText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_node_text, "field 'mCompanyText'", TextView.class);
    target.mPositionText = Utils.findRequiredViewAsType(source, R.id.hr_user_info_position_text, "field 'mPositionText'", TextView.class);
    target.mCallBtn = Utils.findRequiredViewAsType(source, R.id.hr_user_info_call_btn, "field 'mCallBtn'", ImageButton.class);
    target.mSmsBtn = Utils.findRequiredViewAsType(source, R.id.hr_user_info_sms_btn, "field 'mSmsBtn'", ImageButton.class);
    target.mMailBtn = Utils.findRequiredViewAsType(source, R.id.hr_user_info_mail_btn, "field 'mMailBtn'", ImageButton.class);
    target.mMessengerBtn = Utils.findRequiredViewAsType(source, R.id.hr_user_info_messenger_btn, "field 'mMessengerBtn'", ImageButton.class);
    // The list view must be a RecyclerView, because the fragment gives it a layout manager and an
    // adapter.
    target.myInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_data_recycler_view, "field 'myInfoRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonnelDetailFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileImageView = null;
    target.mNameText = null;
    target.mCompanyText = null;
    target.mPositionText = null;
    target.mCallBtn = null;
    target.mSmsBtn = null;
    target.mMailBtn = null;
    target.mMessengerBtn = null;
    target.myInfoRecyclerView = null;
  }
}
