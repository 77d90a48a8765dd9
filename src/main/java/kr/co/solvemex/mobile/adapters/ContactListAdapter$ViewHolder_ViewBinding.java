/*
 * Wires a ContactListAdapter.ViewHolder to the views of its row layout and later releases them.
 * The constructor looks up each required child of source by id, casts it to the field's type and
 * stores it on the holder. unbind then nulls every one of those fields and the stored target, so
 * the two must run in that order, once each.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ContactListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ViewHolder target;

  public ContactListAdapter$ViewHolder_ViewBinding(ContactListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another type; the
    // quoted text names the field in that error message.
    target.indexHeader = Utils.findRequiredViewAsType(source, R.id.index_header, "field 'indexHeader'", RelativeLayout.class);
    target.indexHeaderText = Utils.findRequiredViewAsType(source, R.id.index_header_text, "field 'indexHeaderText'", TextView.class);
    target.checker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'checker'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.belong = Utils.findRequiredViewAsType(source, R.id.belong, "field 'belong'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", ImageView.class);
    target.checkerHelper = Utils.findRequiredView(source, R.id.checker_touch_helper, "field 'checkerHelper'");
  }

  @Override
  public void unbind() {
    ContactListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexHeader = null;
    target.indexHeaderText = null;
    target.checker = null;
    target.name = null;
    target.belong = null;
    target.call = null;
    target.checkerHelper = null;
  }
}
