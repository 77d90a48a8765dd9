/*
 * Connects a MailWriteFragment to an inflated view tree in one pass: the constructor looks up each
 * required view under source and writes it straight into the fragment's fields, and unbind()
 * detaches by nulling those same fields. The only state is target, which is set by the constructor
 * and cleared at the start of unbind. A second unbind therefore fails fast instead of running
 * again. Construction must follow inflation of the layout, since a missing id or a view of the
 * wrong class throws during the lookups.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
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
import kr.co.solvemex.mobile.views.EmailContentWebView;
import kr.co.solvemex.mobile.views.MonitoringEditText;

/**
 * Binds the views of the mail write layout into MailWriteFragment's fields, by the ids of its
 * {@code @BindView} annotations, and clears them in unbind().
 */
public class MailWriteFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; non-null from construction until unbind, and null afterwards.
   */
  private MailWriteFragment target;

  /**
   * source is the root whose hierarchy is searched, so every id below must exist somewhere under
   * it.
   */
  public MailWriteFragment_ViewBinding(MailWriteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id and casts the view to the given class, throwing when
    // either step fails; the quoted text names the field in that exception. A layout without this
    // id therefore fails here at bind time rather than with a later null dereference.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mSenderMailView = Utils.findRequiredViewAsType(source, R.id.sender_mail, "field 'mSenderMailView'", Spinner.class);
    // findRequiredView returns a plain View with no cast, used for delegates and boxes whose
    // fields are typed as View.
    target.mContactAddDelegate = Utils.findRequiredView(source, R.id.contact_add_delegate, "field 'mContactAddDelegate'");
    // If the layout puts a widget other than a CheckBox at this id, the cast fails and the
    // exception names mContactAddView.
    target.mContactAddView = Utils.findRequiredViewAsType(source, R.id.contact_add, "field 'mContactAddView'", CheckBox.class);
    // Receiver, CC and BCC each pair a ChipsMultiAutoCompleteTextView with a summary TextView, so
    // the layout must declare that custom class at these ids for the cast to succeed.
    target.mReceiverNameView = Utils.findRequiredViewAsType(source, R.id.receiver_name, "field 'mReceiverNameView'", ChipsMultiAutoCompleteTextView.class);
    target.mReceiverNameViewSummary = Utils.findRequiredViewAsType(source, R.id.receiver_name_summary, "field 'mReceiverNameViewSummary'", TextView.class);
    target.mCCBCCUnfoldDelegate = Utils.findRequiredView(source, R.id.cc_ccb_unfold_delegate, "field 'mCCBCCUnfoldDelegate'");
    target.mCCBCCUnfoldView = Utils.findRequiredViewAsType(source, R.id.cc_ccb_unfold, "field 'mCCBCCUnfoldView'", CheckBox.class);
    target.mCCBCCBox = Utils.findRequiredView(source, R.id.cc_ccb_box, "field 'mCCBCCBox'");
    target.mCCAddViewDelegate = Utils.findRequiredView(source, R.id.cc_add_delegate, "field 'mCCAddViewDelegate'");
    target.mCCAddView = Utils.findRequiredViewAsType(source, R.id.cc_add, "field 'mCCAddView'", CheckBox.class);
    target.mCCView = Utils.findRequiredViewAsType(source, R.id.cc, "field 'mCCView'", ChipsMultiAutoCompleteTextView.class);
    target.mCCViewSummary = Utils.findRequiredViewAsType(source, R.id.cc_summary, "field 'mCCViewSummary'", TextView.class);
    target.mBCCAddViewDelegate = Utils.findRequiredView(source, R.id.bcc_add_delegate, "field 'mBCCAddViewDelegate'");
    target.mBCCAddView = Utils.findRequiredViewAsType(source, R.id.bcc_add, "field 'mBCCAddView'", CheckBox.class);
    target.mBCCView = Utils.findRequiredViewAsType(source, R.id.bcc, "field 'mBCCView'", ChipsMultiAutoCompleteTextView.class);
    target.mBCCViewSummary = Utils.findRequiredViewAsType(source, R.id.bcc_summary, "field 'mBCCViewSummary'", TextView.class);
    target.mAttachContainerWrapper = Utils.findRequiredView(source, R.id.attach_container_wrapper, "field 'mAttachContainerWrapper'");
    target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
    target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.attach_container, "field 'mAttachContainerView'", LinearLayout.class);
    target.mContentsBox = Utils.findRequiredView(source, R.id.motherfucking_title, "field 'mContentsBox'");
    target.mTitleBox = Utils.findRequiredView(source, R.id.motherfucking_title_box, "field 'mTitleBox'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", EditText.class);
    // The cast needs the layout to declare MonitoringEditText itself at this id, not a plain
    // EditText.
    target.mContentsView = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mContentsView'", MonitoringEditText.class);
    target.mOriginalDeleteDelegate = Utils.findRequiredView(source, R.id.original_delete_delegate, "field 'mOriginalDeleteDelegate'");
    target.mOriginalDeleteView = Utils.findRequiredViewAsType(source, R.id.original_delete, "field 'mOriginalDeleteView'", CheckBox.class);
    target.mReceiverBox = Utils.findRequiredView(source, R.id.receiver_name_box, "field 'mReceiverBox'");
    target.mCCBox = Utils.findRequiredView(source, R.id.cc_box, "field 'mCCBox'");
    target.mBCCBox = Utils.findRequiredView(source, R.id.bcc_box, "field 'mBCCBox'");
    target.mOriginalUnfoldDelegate = Utils.findRequiredView(source, R.id.original_unfold_delegate, "field 'mOriginalUnfoldDelegate'");
    target.mOriginalUnfoldView = Utils.findRequiredViewAsType(source, R.id.original_unfold, "field 'mOriginalUnfoldView'", CheckBox.class);
    target.mOriginalMail = Utils.findRequiredView(source, R.id.original, "field 'mOriginalMail'");
    target.mOriginalMailBox = Utils.findRequiredView(source, R.id.original_box, "field 'mOriginalMailBox'");
    target.mOriginalMailInfo = Utils.findRequiredViewAsType(source, R.id.original_info, "field 'mOriginalMailInfo'", TextView.class);
    // As with the content editor above, the layout must use EmailContentWebView at this id.
    target.mOriginalMailContents = Utils.findRequiredViewAsType(source, R.id.original_contents, "field 'mOriginalMailContents'", EmailContentWebView.class);
    // Lookups run in this order, so if several ids are missing, the exception reports the first
    // one in this sequence.
    target.mWrapperview = Utils.findRequiredViewAsType(source, R.id.wrapper_layout, "field 'mWrapperview'", FrameLayout.class);
  }

  /**
   * Detaches the fragment from its views. It may run only once per binding.
   */
  @Override
  public void unbind() {
    MailWriteFragment target = this.target;
    // The guard turns a repeated unbind into an exception instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as spent; the fields are then nulled
    // through the local copy.
    this.target = null;

    // Each field is set to null, so the fragment holds no view references after this, and any
    // later read of these fields in the fragment sees null.
    target.mScrollView = null;
    target.mSenderMailView = null;
    target.mContactAddDelegate = null;
    target.mContactAddView = null;
    target.mReceiverNameView = null;
    target.mReceiverNameViewSummary = null;
    target.mCCBCCUnfoldDelegate = null;
    target.mCCBCCUnfoldView = null;
    target.mCCBCCBox = null;
    target.mCCAddViewDelegate = null;
    target.mCCAddView = null;
    target.mCCView = null;
    target.mCCViewSummary = null;
    target.mBCCAddViewDelegate = null;
    target.mBCCAddView = null;
    target.mBCCView = null;
    target.mBCCViewSummary = null;
    target.mAttachContainerWrapper = null;
    target.mAttachTotalInfoView = null;
    target.mAttachContainerView = null;
    target.mContentsBox = null;
    target.mTitleBox = null;
    target.mTitleView = null;
    target.mContentsView = null;
    target.mOriginalDeleteDelegate = null;
    target.mOriginalDeleteView = null;
    target.mReceiverBox = null;
    target.mCCBox = null;
    target.mBCCBox = null;
    target.mOriginalUnfoldDelegate = null;
    target.mOriginalUnfoldView = null;
    target.mOriginalMail = null;
    target.mOriginalMailBox = null;
    target.mOriginalMailInfo = null;
    target.mOriginalMailContents = null;
    // This list mirrors the constructor field for field. A field bound there but left out here
    // would keep its view reference after unbind.
    target.mWrapperview = null;
  }
}
