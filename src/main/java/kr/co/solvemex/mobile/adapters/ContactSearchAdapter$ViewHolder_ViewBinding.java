/*
 * Binds the two text fields of a ContactSearchAdapter.ViewHolder to the search row layout and
 * clears them again. The constructor finds each required view by id and casts it, throwing when
 * one is missing. unbind nulls both fields and the target, and throws if called a second time.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

import me.grantland.widget.AutofitTextView;

public class ContactSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactSearchAdapter.ViewHolder target;

  public ContactSearchAdapter$ViewHolder_ViewBinding(ContactSearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.approval_search_name_text, "field 'nameView'", TextView.class);
    target.companyPartView = Utils.findRequiredViewAsType(source, R.id.approval_search_company_part, "field 'companyPartView'", AutofitTextView.class);
  }

  @Override
  public void unbind() {
    ContactSearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.companyPartView = null;
  }
}
