/*
 * Looks up every view a PersonnelModifyFragment uses from its inflated layout, stores each one in
 * the matching fragment field, and clears those fields again on unbind. The constructor does all
 * the lookups at once, so the layout must already be inflated and must contain every id. unbind
 * must follow exactly once, after which the fragment holds no view of that layout.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.switchmaterial.SwitchMaterial;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;
import kr.co.solvemex.mobile.views.ClearEditText;

public class PersonnelModifyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private PersonnelModifyFragment target;

  /**
   * Each lookup uses Utils.findRequiredViewAsType, which finds the view by id under source and
   * casts it to the given class. If the id is absent or the view has another type, it throws, and
   * the quoted field description appears in the message. A layout change that drops or retypes any
   * of these views therefore fails here, at bind time, rather than later with a null field. The
   * class argument decides each field's runtime type; mPhoneNumberText, for example, is looked up
   * as a ClearEditText.
   */
  public PersonnelModifyFragment_ViewBinding(PersonnelModifyFragment target, View source) {
    this.target = target;

    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.hr_modify_profile_image, "field 'mProfileImageView'", CircularNetworkImageView.class);
    target.mProfileSetBtn = Utils.findRequiredViewAsType(source, R.id.hr_modify_profile_set_btn, "field 'mProfileSetBtn'", ImageButton.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.hr_modify_name_text, "field 'mNameText'", TextView.class);
    target.mNodeText = Utils.findRequiredViewAsType(source, R.id.hr_modify_node_text, "field 'mNodeText'", TextView.class);
    target.mPositionText = Utils.findRequiredViewAsType(source, R.id.hr_modify_position_text, "field 'mPositionText'", TextView.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.hr_modify_company_phone_number_text, "field 'mPhoneNumberText'", ClearEditText.class);
    target.mBirthDayClearBtn = Utils.findRequiredViewAsType(source, R.id.hr_modify_birthday_clear_btn, "field 'mBirthDayClearBtn'", ImageButton.class);
    target.mCellPhoneNumberEdit = Utils.findRequiredViewAsType(source, R.id.hr_modify_cell_phone_number_edit, "field 'mCellPhoneNumberEdit'", ClearEditText.class);
    // Most editable contact fields are followed by a SwitchMaterial private-check switch bound
    // right after them. Six such switches are bound in this constructor: cell phone, personal
    // mail, identify number, birthday, home address and etc info.
    target.mCellPhoneNumberPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_cell_phone_number_private_check, "field 'mCellPhoneNumberPrivateCheck'", SwitchMaterial.class);
    target.mJobSpinner = Utils.findRequiredViewAsType(source, R.id.hr_modify_job_spinner, "field 'mJobSpinner'", Spinner.class);
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.hr_modify_email_text, "field 'mEmailText'", TextView.class);
    target.mPersonalMailEdit = Utils.findRequiredViewAsType(source, R.id.hr_modify_personal_email_edit, "field 'mPersonalMailEdit'", ClearEditText.class);
    target.mPersonalMailPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_personal_email_private_check, "field 'mPersonalMailPrivateCheck'", SwitchMaterial.class);
    target.mIdentifyNumberText = Utils.findRequiredViewAsType(source, R.id.hr_modify_identify_number_text, "field 'mIdentifyNumberText'", TextView.class);
    target.mIdentifyNumberPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_identify_number_private_check, "field 'mIdentifyNumberPrivateCheck'", SwitchMaterial.class);
    target.mJoinCompanyDateText = Utils.findRequiredViewAsType(source, R.id.hr_modify_join_company_date_text, "field 'mJoinCompanyDateText'", TextView.class);
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.hr_modify_birthday_text, "field 'mBirthdayText'", TextView.class);
    target.mBirthdaySpinner = Utils.findRequiredViewAsType(source, R.id.hr_modify_birthday_spinner, "field 'mBirthdaySpinner'", Spinner.class);
    target.mBirthdayPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_birthday_private_check, "field 'mBirthdayPrivateCheck'", SwitchMaterial.class);
    // The zip code edit and the find-zipcode button are bound next to the home address edit. The
    // address layout on the last line is the only id here without the hr_modify_ prefix.
    target.mHomeAddressZipcodeEdit = Utils.findRequiredViewAsType(source, R.id.hr_modify_homde_address_zipcode_edit, "field 'mHomeAddressZipcodeEdit'", EditText.class);
    target.mFindZipcodeBtn = Utils.findRequiredViewAsType(source, R.id.hr_modify_find_zipcode_btn, "field 'mFindZipcodeBtn'", Button.class);
    target.mHomeAddressEdit = Utils.findRequiredViewAsType(source, R.id.hr_modify_home_address_edit, "field 'mHomeAddressEdit'", ClearEditText.class);
    target.mHomeAddressPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_home_address_private_check, "field 'mHomeAddressPrivateCheck'", SwitchMaterial.class);
    target.mEtcInfoEdit = Utils.findRequiredViewAsType(source, R.id.hr_modify_etc_info_edit, "field 'mEtcInfoEdit'", ClearEditText.class);
    target.mEtcInfoPrivateCheck = Utils.findRequiredViewAsType(source, R.id.hr_modify_etc_info_private_check, "field 'mEtcInfoPrivateCheck'", SwitchMaterial.class);
    target.mAddrLayout = Utils.findRequiredViewAsType(source, R.id.addr_layout, "field 'mAddrLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before the field is cleared, so the lines below can still reach
    // the fragment.
    PersonnelModifyFragment target = this.target;
    // A second call finds target null and throws IllegalStateException, so each binding may be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment keeps no reference to views of a
    // destroyed layout. A field added to the constructor must also be cleared here.
    target.mProfileImageView = null;
    target.mProfileSetBtn = null;
    target.mNameText = null;
    target.mNodeText = null;
    target.mPositionText = null;
    target.mPhoneNumberText = null;
    target.mBirthDayClearBtn = null;
    target.mCellPhoneNumberEdit = null;
    target.mCellPhoneNumberPrivateCheck = null;
    target.mJobSpinner = null;
    target.mEmailText = null;
    target.mPersonalMailEdit = null;
    target.mPersonalMailPrivateCheck = null;
    target.mIdentifyNumberText = null;
    target.mIdentifyNumberPrivateCheck = null;
    target.mJoinCompanyDateText = null;
    target.mBirthdayText = null;
    target.mBirthdaySpinner = null;
    target.mBirthdayPrivateCheck = null;
    target.mHomeAddressZipcodeEdit = null;
    target.mFindZipcodeBtn = null;
    target.mHomeAddressEdit = null;
    target.mHomeAddressPrivateCheck = null;
    target.mEtcInfoEdit = null;
    target.mEtcInfoPrivateCheck = null;
    target.mAddrLayout = null;
  }
}
