/*
 * Wires each view field of the approval reading fragment to its widget in the inflated layout and
 * clears those fields again on unbind. The constructor must run against a root view that holds
 * every listed id, because each lookup is required. Unbind may run only once, and after it the
 * fragment holds no references to these views. Fields are set in one order and cleared in the same
 * order, so a new field needs a line in both methods.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.EAContentWebView;
import kr.co.solvemex.mobile.views.PinchZoomScrollView;

public class EAReadFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It is null after unbind, which is how a repeated unbind is detected.
     */
    private EAReadFragment target;

    /**
     * Each line looks up one id under source and casts the widget to the field's type. A missing
     * id, or a widget of another class, stops the bind with an exception that names the field
     * through the quoted description.
     */
    public EAReadFragment_ViewBinding(EAReadFragment target, View source) {
        this.target = target;

        target.mApprovalFormTitle = Utils.findRequiredViewAsType(source, R.id.approval_form_title, "field 'mApprovalFormTitle'", TextView.class);
        target.mApprovalFormContent = Utils.findRequiredViewAsType(source, R.id.approval_form_content, "field 'mApprovalFormContent'", TextView.class);
        target.mApprovalFormDate = Utils.findRequiredViewAsType(source, R.id.approval_form_date, "field 'mApprovalFormDate'", TextView.class);
        target.mApprovalLineExpandViewWrapper = Utils.findRequiredViewAsType(source, R.id.approval_line_expand_box_wrapper, "field 'mApprovalLineExpandViewWrapper'", ViewGroup.class);
        target.mApprovalLineExpandView = Utils.findRequiredViewAsType(source, R.id.approval_line_expand_box, "field 'mApprovalLineExpandView'", CheckBox.class);
        target.mApprovalLineExpandTextView = Utils.findRequiredViewAsType(source, R.id.approval_line_expand_box_text, "field 'mApprovalLineExpandTextView'", TextView.class);
        // The divider is bound as a plain View, so any widget class is accepted at this id and no
        // cast is applied.
        target.mApprovalLineExpandDivider = Utils.findRequiredView(source, R.id.approval_line_expand_divider, "field 'mApprovalLineExpandDivider'");
        target.mApprovalLineWrapper = Utils.findRequiredViewAsType(source, R.id.approval_line_wrapper, "field 'mApprovalLineWrapper'", ViewGroup.class);
        target.mApprovalLineExpandedWrapper = Utils.findRequiredViewAsType(source, R.id.approval_line_expanded_wrapper, "field 'mApprovalLineExpandedWrapper'", ViewGroup.class);
        target.mApprovalTitle = Utils.findRequiredViewAsType(source, R.id.approval_title, "field 'mApprovalTitle'", TextView.class);
        // The scroll helper and the content view are app classes bound by their exact type, so the
        // layout must declare those classes, or subclasses of them, at these ids.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.approval_read_scroll_helper, "field 'mScrollView'", PinchZoomScrollView.class);
        target.mApprovalContent = Utils.findRequiredViewAsType(source, R.id.approval_content, "field 'mApprovalContent'", EAContentWebView.class);
        target.mApprovalContentStar = Utils.findRequiredViewAsType(source, R.id.approval_content_star, "field 'mApprovalContentStar'", CheckBox.class);
        target.mContentsAttachContainerWrapper = Utils.findRequiredViewAsType(source, R.id.approval_contents_attach_container_wrapper, "field 'mContentsAttachContainerWrapper'", ViewGroup.class);
        target.mContentsAttachContainerView = Utils.findRequiredViewAsType(source, R.id.approval_contents_attach_container, "field 'mContentsAttachContainerView'", ViewGroup.class);
        target.mContentsAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.approval_contents_attach_total_info, "field 'mContentsAttachTotalInfoView'", TextView.class);
        target.mAttachContainerWrapper = Utils.findRequiredViewAsType(source, R.id.approval_attach_container_wrapper, "field 'mAttachContainerWrapper'", ViewGroup.class);
        target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.approval_attach_container, "field 'mAttachContainerView'", ViewGroup.class);
        target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.approval_attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
        // The reply type group and its two radio buttons are bound separately, so the fragment can
        // read the checked choice from the group or address either button directly.
        target.mReplyTypeWrapper = Utils.findRequiredViewAsType(source, R.id.approval_reply_type_wrapper, "field 'mReplyTypeWrapper'", RadioGroup.class);
        target.mReplyTypeOpinion = Utils.findRequiredViewAsType(source, R.id.approval_reply_type_opinion, "field 'mReplyTypeOpinion'", RadioButton.class);
        target.mReplyTypeSystem = Utils.findRequiredViewAsType(source, R.id.approval_reply_type_system, "field 'mReplyTypeSystem'", RadioButton.class);
        target.mReplyWrapper = Utils.findRequiredViewAsType(source, R.id.approval_reply_wrapper, "field 'mReplyWrapper'", ViewGroup.class);
        target.mReplyCntText = Utils.findRequiredViewAsType(source, R.id.approval_reply_count, "field 'mReplyCntText'", TextView.class);
        // Only the recycler itself is bound here; the views inside its rows are not looked up by
        // this class.
        target.mReplyViewer = Utils.findRequiredViewAsType(source, R.id.approval_reply_viewer, "field 'mReplyViewer'", RecyclerView.class);
        target.mReplyInputWrapper = Utils.findRequiredViewAsType(source, R.id.approval_reply_input_wrapper, "field 'mReplyInputWrapper'", ViewGroup.class);
        target.mReplyInputEditor = Utils.findRequiredViewAsType(source, R.id.approval_reply_input_editor, "field 'mReplyInputEditor'", EditText.class);
        target.mReplyAddButton = Utils.findRequiredViewAsType(source, R.id.approval_reply_add_button, "field 'mReplyAddButton'", Button.class);
        // Root coordinator layout of the screen, bound last.
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.layout_ea_read, "field 'mBaseLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        // Target is copied into a local before the field is cleared. The nulling below still
        // reaches the fragment, while a second call sees null and throws.
        EAReadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be released even while the fragment object lives on.
        // Code that reads these fields after unbind gets null.
        target.mApprovalFormTitle = null;
        target.mApprovalFormContent = null;
        target.mApprovalFormDate = null;
        target.mApprovalLineExpandViewWrapper = null;
        target.mApprovalLineExpandView = null;
        target.mApprovalLineExpandTextView = null;
        target.mApprovalLineExpandDivider = null;
        target.mApprovalLineWrapper = null;
        target.mApprovalLineExpandedWrapper = null;
        target.mApprovalTitle = null;
        target.mScrollView = null;
        target.mApprovalContent = null;
        target.mApprovalContentStar = null;
        target.mContentsAttachContainerWrapper = null;
        target.mContentsAttachContainerView = null;
        target.mContentsAttachTotalInfoView = null;
        target.mAttachContainerWrapper = null;
        target.mAttachContainerView = null;
        target.mAttachTotalInfoView = null;
        target.mReplyTypeWrapper = null;
        target.mReplyTypeOpinion = null;
        target.mReplyTypeSystem = null;
        target.mReplyWrapper = null;
        target.mReplyCntText = null;
        target.mReplyViewer = null;
        target.mReplyInputWrapper = null;
        target.mReplyInputEditor = null;
        target.mReplyAddButton = null;
        target.mBaseLayout = null;
    }
}
