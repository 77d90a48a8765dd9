/*
 * Binds AlertTextPopup's five annotated fields to views inside the popup's inflated layout and
 * nulls them on unbind. There is only a two-argument constructor because the popup window is not
 * itself a View, so the layout root must be passed as source.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class AlertTextPopup_ViewBinding implements Unbinder {
    private AlertTextPopup target;

    public AlertTextPopup_ViewBinding(AlertTextPopup target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from source or has the wrong type.
        // mCloseTouchHelper accepts any view type.
        target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_layout, "field 'mPopupLayout'", ViewGroup.class);
        target.mWrapper = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_wrapper, "field 'mWrapper'", ViewGroup.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_text, "field 'mText'", TextView.class);
        target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_close_icon, "field 'mCloseIcon'", ImageView.class);
        target.mCloseTouchHelper = Utils.findRequiredView(source, R.id.alert_text_popup_close_icon_touch_area, "field 'mCloseTouchHelper'");
    }

    @Override
    public void unbind() {
        AlertTextPopup target = this.target;
        // A second unbind throws; the fields are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPopupLayout = null;
        target.mWrapper = null;
        target.mText = null;
        target.mCloseIcon = null;
        target.mCloseTouchHelper = null;
    }
}
