/*
 * Binds the four title and list views of EAPreLayerFragment from an inflated layout and clears
 * them again on unbind. The constructor looks each one up by id and type; unbind drops the target
 * reference first, so a second call throws.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAPreLayerFragment_ViewBinding implements Unbinder {
  private EAPreLayerFragment target;

  public EAPreLayerFragment_ViewBinding(EAPreLayerFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.mSecondLineTitleView = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_second_line_title, "field 'mSecondLineTitleView'", TextView.class);
    target.mSecondLineListView = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_second_line_list_view, "field 'mSecondLineListView'", ListView.class);
    target.mThirdLineTitleView = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_third_line_title, "field 'mThirdLineTitleView'", TextView.class);
    target.mThirdLineListView = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_third_line_list_view, "field 'mThirdLineListView'", ListView.class);
  }

  public void unbind() {
    EAPreLayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSecondLineTitleView = null;
    target.mSecondLineListView = null;
    target.mThirdLineTitleView = null;
    target.mThirdLineListView = null;
  }
}
