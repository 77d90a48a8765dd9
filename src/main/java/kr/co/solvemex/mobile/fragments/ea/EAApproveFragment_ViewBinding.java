/*
 * Connects EAApproveFragment's six view fields to views found in a given root, and unbind() clears
 * them again.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAApproveFragment_ViewBinding implements Unbinder {
  private EAApproveFragment target;

  public EAApproveFragment_ViewBinding(EAApproveFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or if the view is not of the stated class. The
    // quoted field name appears in that error message.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.approve_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.approve_message, "field 'mMessageView'", TextView.class);
    target.mMessageInputEditor = Utils.findRequiredViewAsType(source, R.id.approve_message_input_editor, "field 'mMessageInputEditor'", EditText.class);
    target.mSelectUserLayout = Utils.findRequiredViewAsType(source, R.id.approve_post_request_first_layout, "field 'mSelectUserLayout'", LinearLayout.class);
    target.mSelectUserCount = Utils.findRequiredViewAsType(source, R.id.approve_post_request_first_line_title, "field 'mSelectUserCount'", TextView.class);
    target.mSelectUserList = Utils.findRequiredViewAsType(source, R.id.approve_post_request_first_line_list_view, "field 'mSelectUserList'", ListView.class);
  }

  @Override
  public void unbind() {
    EAApproveFragment target = this.target;
    // A second unbind() throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.mRadioGroup = null;
    target.mMessageView = null;
    target.mMessageInputEditor = null;
    target.mSelectUserLayout = null;
    target.mSelectUserCount = null;
    target.mSelectUserList = null;
  }
}
