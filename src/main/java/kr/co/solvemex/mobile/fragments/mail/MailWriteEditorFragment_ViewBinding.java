/*
 * Binds the mail writing screen's views from the source tree into fields of a
 * MailWriteEditorFragment and clears them again on unbind. It follows the same single-target,
 * throw-on-second-unbind pattern as the read screen's binding. Typed lookups cast to WebView,
 * Spinner, EditText, CheckBox, TextView, ChipsMultiAutoCompleteTextView, FrameLayout, ScrollView
 * and LinearLayout, while the boxes, delegates and attachment wrapper are kept as plain View.
 * mCCBCCBox, bound here, is the view whose height and top margin MailWriteEditorFragment$18 and
 * $18$1 read and animate.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ChipsMultiAutoCompleteTextView;

/**
 * Constructing it performs every lookup at once; unbind undoes them.
 */
public class MailWriteEditorFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind.
   */
  private MailWriteEditorFragment target;

  /**
   * Every id below must exist in source, and each typed one must match its class, or the lookup
   * throws and leaves later fields unset.
   */
  public MailWriteEditorFragment_ViewBinding(MailWriteEditorFragment target, View source) {
    this.target = target;

    target.contentsView = Utils.findRequiredViewAsType(source, R.id.mail_write_webview, "field 'contentsView'", WebView.class);
    // The sender field must be a Spinner and the title field an EditText, or the cast fails.
    target.mSenderMailView = Utils.findRequiredViewAsType(source, R.id.mail_write_sender_mail, "field 'mSenderMailView'", Spinner.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.mail_write_title, "field 'mTitleView'", EditText.class);
    // The seven box fields are plain View, so any view class at these ids passes, but code using
    // them can call only View methods without a cast.
    target.mSenderBox = Utils.findRequiredView(source, R.id.sender_box, "field 'mSenderBox'");
    target.mTitleBox = Utils.findRequiredView(source, R.id.title_box, "field 'mTitleBox'");
    target.mReceiverBox = Utils.findRequiredView(source, R.id.receiver_box, "field 'mReceiverBox'");
    target.mCCBox = Utils.findRequiredView(source, R.id.cc_box, "field 'mCCBox'");
    target.mBCCBox = Utils.findRequiredView(source, R.id.bcc_box, "field 'mBCCBox'");
    // MailWriteEditorFragment$18 reads this view's measured height, and it and $18$1 replace its
    // layout params, so this binding must have run before that Runnable or the field is null.
    target.mCCBCCBox = Utils.findRequiredView(source, R.id.cc_bcc_box, "field 'mCCBCCBox'");
    target.mContentsBox = Utils.findRequiredView(source, R.id.contents_box, "field 'mContentsBox'");
    // Each of these four CheckBoxes has a plain View delegate bound at its own _delegate id just
    // below.
    target.mContactAddView = Utils.findRequiredViewAsType(source, R.id.mail_contact_add, "field 'mContactAddView'", CheckBox.class);
    target.mCCAddView = Utils.findRequiredViewAsType(source, R.id.mail_cc_add, "field 'mCCAddView'", CheckBox.class);
    target.mBCCAddView = Utils.findRequiredViewAsType(source, R.id.mail_bcc_add, "field 'mBCCAddView'", CheckBox.class);
    target.mCCBCCUnfoldView = Utils.findRequiredViewAsType(source, R.id.mail_ccbcc_unfold, "field 'mCCBCCUnfoldView'", CheckBox.class);
    target.mContactAddDelegate = Utils.findRequiredView(source, R.id.mail_contact_add_delegate, "field 'mContactAddDelegate'");
    target.mCCAddViewDelegate = Utils.findRequiredView(source, R.id.mail_cc_add_delegate, "field 'mCCAddViewDelegate'");
    target.mBCCAddViewDelegate = Utils.findRequiredView(source, R.id.mail_bcc_add_delegate, "field 'mBCCAddViewDelegate'");
    target.mCCBCCUnfoldDelegate = Utils.findRequiredView(source, R.id.mail_ccbcc_unfold_delegate, "field 'mCCBCCUnfoldDelegate'");
    // Receiver, cc and bcc each get a summary TextView and a ChipsMultiAutoCompleteTextView, bound
    // as separate fields at separate ids.
    target.mReceiverNameViewSummary = Utils.findRequiredViewAsType(source, R.id.mail_write_receiver_summary, "field 'mReceiverNameViewSummary'", TextView.class);
    target.mReceiverNameView = Utils.findRequiredViewAsType(source, R.id.mail_write_receiver, "field 'mReceiverNameView'", ChipsMultiAutoCompleteTextView.class);
    target.mCCViewSummary = Utils.findRequiredViewAsType(source, R.id.mail_write_cc_summary, "field 'mCCViewSummary'", TextView.class);
    target.mCCView = Utils.findRequiredViewAsType(source, R.id.mail_write_cc, "field 'mCCView'", ChipsMultiAutoCompleteTextView.class);
    target.mBCCViewSummary = Utils.findRequiredViewAsType(source, R.id.mail_write_bcc_summary, "field 'mBCCViewSummary'", TextView.class);
    target.mBCCView = Utils.findRequiredViewAsType(source, R.id.mail_write_bcc, "field 'mBCCView'", ChipsMultiAutoCompleteTextView.class);
    target.mWrapperview = Utils.findRequiredViewAsType(source, R.id.mail_write_wrapper, "field 'mWrapperview'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mail_write_scroll_view, "field 'mScrollView'", ScrollView.class);
    // attach_container and attach_total_info keep the same types as in the read binding.
    target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.attach_container, "field 'mAttachContainerView'", LinearLayout.class);
    // Here the same R.id.attach_container_wrapper that the read binding passes with LinearLayout
    // is filled through Utils.findRequiredView, with no class argument.
    target.mAttachContainerWrapper = Utils.findRequiredView(source, R.id.attach_container_wrapper, "field 'mAttachContainerWrapper'");
    target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
  }

  /**
   * Nulls every field the constructor assigned, in the same order; a second call finds target null
   * and throws.
   */
  @Override
  public void unbind() {
    MailWriteEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentsView = null;
    target.mSenderMailView = null;
    target.mTitleView = null;
    target.mSenderBox = null;
    target.mTitleBox = null;
    target.mReceiverBox = null;
    target.mCCBox = null;
    target.mBCCBox = null;
    target.mCCBCCBox = null;
    target.mContentsBox = null;
    target.mContactAddView = null;
    target.mCCAddView = null;
    target.mBCCAddView = null;
    target.mCCBCCUnfoldView = null;
    target.mContactAddDelegate = null;
    target.mCCAddViewDelegate = null;
    target.mBCCAddViewDelegate = null;
    target.mCCBCCUnfoldDelegate = null;
    target.mReceiverNameViewSummary = null;
    target.mReceiverNameView = null;
    target.mCCViewSummary = null;
    target.mCCView = null;
    target.mBCCViewSummary = null;
    target.mBCCView = null;
    target.mWrapperview = null;
    target.mScrollView = null;
    target.mAttachContainerView = null;
    target.mAttachContainerWrapper = null;
    target.mAttachTotalInfoView = null;
  }
}
