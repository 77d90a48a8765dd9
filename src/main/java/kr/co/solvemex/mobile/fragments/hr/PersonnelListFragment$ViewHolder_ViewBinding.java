/*
 * Binds a personnel list row to PersonnelListFragment.ViewHolder for ButterKnife: the constructor
 * looks up the row's icon, arrow, name and company-part views by resource id and stores them in
 * the holder's fields, and unbind clears those fields again.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class PersonnelListFragment$ViewHolder_ViewBinding implements Unbinder {
  private PersonnelListFragment.ViewHolder target;

  public PersonnelListFragment$ViewHolder_ViewBinding(PersonnelListFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.personnel_list_item_icon, "field 'profileImageView'", ImageView.class);
    target.rightArrow = Utils.findRequiredView(source, R.id.personnel_list_item_right_arrow, "field 'rightArrow'");
    target.nameText = Utils.findRequiredViewAsType(source, R.id.personnel_list_item_name_text, "field 'nameText'", TextView.class);
    target.companyPartText = Utils.findRequiredViewAsType(source, R.id.personnel_list_item_company_part_text, "field 'companyPartText'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonnelListFragment.ViewHolder target = this.target;
    // Each binding may be unbound once; target is nulled first, so a second call fails with
    // IllegalStateException instead of quietly clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.rightArrow = null;
    target.nameText = null;
    target.companyPartText = null;
  }
}
