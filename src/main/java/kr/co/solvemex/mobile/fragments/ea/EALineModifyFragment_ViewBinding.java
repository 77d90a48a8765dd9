/*
 * Connects EALineModifyFragment's mWrapper to the wrapper layout in a given root and clears it on
 * unbind(), which throws on a second call.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EALineModifyFragment_ViewBinding implements Unbinder {
  private EALineModifyFragment target;

  public EALineModifyFragment_ViewBinding(EALineModifyFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a LinearLayout.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.approval_modify_line_wrapper, "field 'mWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EALineModifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWrapper = null;
  }
}
