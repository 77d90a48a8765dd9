/*
 * Binds thirteen views of the approval write layout to BaseEAWriteFragment fields. These are the
 * root group, five spinners (category, form, writer node, preservation term, security level), the
 * writer-name text and the approval-line wrapper. The rest are the attachment wrapper, container
 * and total-info text, and the title and content editors. Every lookup is required, so a layout
 * missing any id fails here with the field name in the message. unbind clears target first, then
 * nulls each field, so the fragment keeps no view references afterwards.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class BaseEAWriteFragment_ViewBinding implements Unbinder {
    private BaseEAWriteFragment target;

    public BaseEAWriteFragment_ViewBinding(BaseEAWriteFragment target, View source) {
        this.target = target;

        // The root group and line wrapper are typed as ViewGroup, so any container class in the
        // layout passes the type check.
        target.mRootViewGroup = Utils.findRequiredViewAsType(source, R.id.approval_write_root_view_group, "field 'mRootViewGroup'", ViewGroup.class);
        // The five spinners are looked up one after another; each id must resolve to a Spinner or
        // binding fails.
        target.mKindCategorySpinner = Utils.findRequiredViewAsType(source, R.id.approval_write_category_name_spinner, "field 'mKindCategorySpinner'", Spinner.class);
        target.mKindFormSpinner = Utils.findRequiredViewAsType(source, R.id.approval_write_form_title_spinner, "field 'mKindFormSpinner'", Spinner.class);
        target.mKindNodeSpinner = Utils.findRequiredViewAsType(source, R.id.approval_write_category_writer_node_spinner, "field 'mKindNodeSpinner'", Spinner.class);
        target.mKindPreserveSpinner = Utils.findRequiredViewAsType(source, R.id.approval_write_preserve_term_spinner, "field 'mKindPreserveSpinner'", Spinner.class);
        target.mKindSecuritySpinner = Utils.findRequiredViewAsType(source, R.id.approval_write_security_level_spinner, "field 'mKindSecuritySpinner'", Spinner.class);
        target.mRegisterNameView = Utils.findRequiredViewAsType(source, R.id.approval_write_category_writer_name_view, "field 'mRegisterNameView'", TextView.class);
        target.mLineWrapper = Utils.findRequiredViewAsType(source, R.id.approval_write_line_wrapper, "field 'mLineWrapper'", ViewGroup.class);
        // The attachment wrapper is a plain View and uses the untyped lookup, while its inner
        // container must be a LinearLayout.
        target.mAttachContainerWrapper = Utils.findRequiredView(source, R.id.approval_write_attach_container_wrapper, "field 'mAttachContainerWrapper'");
        target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.approval_write_attach_container, "field 'mAttachContainerView'", LinearLayout.class);
        target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.approval_write_attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
        // The title and content editors must be EditText views.
        target.mTitleEditor = Utils.findRequiredViewAsType(source, R.id.approval_write_title_editor, "field 'mTitleEditor'", EditText.class);
        target.mContentEditor = Utils.findRequiredViewAsType(source, R.id.approval_write_content_editor, "field 'mContentEditor'", EditText.class);
    }

    public void unbind() {
        BaseEAWriteFragment target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of silently
        // doing nothing.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before the fields are nulled, so a repeat call is caught even if
            // nulling is interrupted.
            this.target = null;
            target.mRootViewGroup = null;
            target.mKindCategorySpinner = null;
            target.mKindFormSpinner = null;
            target.mKindNodeSpinner = null;
            target.mKindPreserveSpinner = null;
            target.mKindSecuritySpinner = null;
            target.mRegisterNameView = null;
            target.mLineWrapper = null;
            target.mAttachContainerWrapper = null;
            target.mAttachContainerView = null;
            target.mAttachTotalInfoView = null;
            target.mTitleEditor = null;
            target.mContentEditor = null;
        }
    }
}
