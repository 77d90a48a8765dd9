/*
 * Looks up each view of the mail read screen in the source view and stores it in the matching
 * field of a BaseMailReadFragment, then clears those same fields on unbind. The constructor does
 * every lookup at once, so the layout passed as source must contain every listed id. Butter
 * Knife's Utils throws an exception naming the field when an id is absent or, for the typed
 * lookups, when the view is of another class. The target reference is the only state kept here: it
 * is set in the constructor and nulled by the first unbind, after which a second unbind throws.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.AttachmentHorizontalScrollView;
import kr.co.solvemex.mobile.views.EmailContentWebView;
import kr.co.solvemex.mobile.views.PinchZoomScrollView;

/**
 * Implements Butter Knife's Unbinder, so a holder of this object sees only unbind; one instance
 * serves one target and one view tree.
 */
public class BaseMailReadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its already-cleared marker.
   */
  private BaseMailReadFragment target;

  /**
   * Fields are assigned in a fixed order, and a failed lookup throws part way, so fields before it
   * stay assigned and the rest stay untouched. A view tree from another layout fails at the first
   * missing id, here R.id.base_layout.
   */
  public BaseMailReadFragment_ViewBinding(BaseMailReadFragment target, View source) {
    this.target = target;

    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mBaseLayout'", CoordinatorLayout.class);
    // The scroll field is typed as PinchZoomScrollView, so the view at this id must be that class
    // or a subclass; a plain ScrollView would fail the cast.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mail_read_scroll_helper, "field 'mScrollView'", PinchZoomScrollView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.mail_read_title, "field 'mTitleView'", TextView.class);
    target.mStarView = Utils.findRequiredViewAsType(source, R.id.mail_read_star, "field 'mStarView'", CheckBox.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.mail_read_date, "field 'mDateView'", TextView.class);
    target.mSenderView = Utils.findRequiredViewAsType(source, R.id.mail_read_sender, "field 'mSenderView'", TextView.class);
    target.mExpandView = Utils.findRequiredViewAsType(source, R.id.mail_read_receiver_expand, "field 'mExpandView'", CheckBox.class);
    target.mMultiUsageWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_multi_usage_wrapper, "field 'mMultiUsageWrapper'", LinearLayout.class);
    target.mSecureSenderListWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_secure_sender_list_wrapper, "field 'mSecureSenderListWrapper'", LinearLayout.class);
    target.mSecureSenderListMessage = Utils.findRequiredViewAsType(source, R.id.mail_read_secure_sender_list_message, "field 'mSecureSenderListMessage'", TextView.class);
    // The attachment area is bound at four ids: wrapper, scroll view, container and total-info
    // text. The write binding binds the wrapper, container and total-info ids as well.
    target.mAttachContainerWrapper = Utils.findRequiredViewAsType(source, R.id.attach_container_wrapper, "field 'mAttachContainerWrapper'", LinearLayout.class);
    target.mAttachContainerScrollView = Utils.findRequiredViewAsType(source, R.id.attach_container_scrollview, "field 'mAttachContainerScrollView'", AttachmentHorizontalScrollView.class);
    target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.attach_container, "field 'mAttachContainerView'", LinearLayout.class);
    target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
    target.mMailContentViewWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_contents_wrapper, "field 'mMailContentViewWrapper'", RelativeLayout.class);
    target.mMailReadSecureWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_secure_wrapper, "field 'mMailReadSecureWrapper'", LinearLayout.class);
    target.mReadSecureLabel = Utils.findRequiredViewAsType(source, R.id.mail_read_secure_label, "field 'mReadSecureLabel'", TextView.class);
    target.mReadSecureMailButton = Utils.findRequiredViewAsType(source, R.id.mail_read_secure_button, "field 'mReadSecureMailButton'", TextView.class);
    // The message body must be an EmailContentWebView, so a plain WebView at this id would fail
    // the cast.
    target.mMailContentView = Utils.findRequiredViewAsType(source, R.id.mail_read_contents, "field 'mMailContentView'", EmailContentWebView.class);
    // Each recipient kind has a TextView here and a RelativeLayout row at R.id.mail_receiver,
    // mail_receiver_cc and mail_receiver_bcc; text and row are kept in separate fields.
    target.mReceiverView = Utils.findRequiredViewAsType(source, R.id.mail_read_receiver, "field 'mReceiverView'", TextView.class);
    target.mReceiverCCView = Utils.findRequiredViewAsType(source, R.id.mail_read_receiver_cc, "field 'mReceiverCCView'", TextView.class);
    target.mReceiverBCCView = Utils.findRequiredViewAsType(source, R.id.mail_read_receiver_bcc, "field 'mReceiverBCCView'", TextView.class);
    target.mReceiverLayout = Utils.findRequiredViewAsType(source, R.id.mail_receiver, "field 'mReceiverLayout'", RelativeLayout.class);
    target.mReceiverCCLayout = Utils.findRequiredViewAsType(source, R.id.mail_receiver_cc, "field 'mReceiverCCLayout'", RelativeLayout.class);
    target.mReceiverBCCLayout = Utils.findRequiredViewAsType(source, R.id.mail_receiver_bcc, "field 'mReceiverBCCLayout'", RelativeLayout.class);
    // This field is the only one in this binding filled through Utils.findRequiredView, with no class argument.
    target.mStarViewHelper = Utils.findRequiredView(source, R.id.mail_read_star_helper, "field 'mStarViewHelper'");
    // These message wrappers are typed only as ViewGroup, so any layout class passes the cast,
    // while the buttons inside must be ImageButton and the texts TextView.
    target.mDiffReplyAddrWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_diff_reply_addr_msg_wrapper, "field 'mDiffReplyAddrWrapper'", ViewGroup.class);
    target.mDiffReplyAddrBtn = Utils.findRequiredViewAsType(source, R.id.mail_read_diff_reply_addr_msg_button, "field 'mDiffReplyAddrBtn'", ImageButton.class);
    target.mDiffSendAddrWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_diff_send_addr_msg_wrapper, "field 'mDiffSendAddrWrapper'", ViewGroup.class);
    target.mDiffSendAddrText = Utils.findRequiredViewAsType(source, R.id.mail_read_diff_send_addr_msg_text, "field 'mDiffSendAddrText'", TextView.class);
    target.mDiffSendAddrBtn = Utils.findRequiredViewAsType(source, R.id.mail_read_diff_send_msg_button, "field 'mDiffSendAddrBtn'", ImageButton.class);
    target.mNotVerifiedMailWrapper = Utils.findRequiredViewAsType(source, R.id.mail_read_not_verified_mail_msg_wrapper, "field 'mNotVerifiedMailWrapper'", ViewGroup.class);
    target.mNotVerifiedMailText = Utils.findRequiredViewAsType(source, R.id.mail_read_not_verified_mail_mail_msg, "field 'mNotVerifiedMailText'", TextView.class);
  }

  /**
   * Nulls every field the constructor assigned, so the fragment keeps no references into this view
   * tree; the views themselves are not touched.
   */
  @Override
  public void unbind() {
    // Reading this.target once into a local lets the check and the clearing use the same value,
    // and nulling the field before clearing makes any second call hit the exception.
    BaseMailReadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBaseLayout = null;
    target.mScrollView = null;
    target.mTitleView = null;
    target.mStarView = null;
    target.mDateView = null;
    target.mSenderView = null;
    target.mExpandView = null;
    target.mMultiUsageWrapper = null;
    target.mSecureSenderListWrapper = null;
    target.mSecureSenderListMessage = null;
    target.mAttachContainerWrapper = null;
    target.mAttachContainerScrollView = null;
    target.mAttachContainerView = null;
    target.mAttachTotalInfoView = null;
    target.mMailContentViewWrapper = null;
    target.mMailReadSecureWrapper = null;
    target.mReadSecureLabel = null;
    target.mReadSecureMailButton = null;
    target.mMailContentView = null;
    target.mReceiverView = null;
    target.mReceiverCCView = null;
    target.mReceiverBCCView = null;
    target.mReceiverLayout = null;
    target.mReceiverCCLayout = null;
    target.mReceiverBCCLayout = null;
    target.mStarViewHelper = null;
    target.mDiffReplyAddrWrapper = null;
    target.mDiffReplyAddrBtn = null;
    target.mDiffSendAddrWrapper = null;
    target.mDiffSendAddrText = null;
    target.mDiffSendAddrBtn = null;
    target.mNotVerifiedMailWrapper = null;
    target.mNotVerifiedMailText = null;
  }
}
