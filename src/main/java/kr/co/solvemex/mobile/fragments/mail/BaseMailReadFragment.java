/*
 * Shows one mail on a pager page and carries out what the user does with it. onCreate reads the
 * arguments and the approval type of the shared list row, and onCreateView binds the views behind
 * a loading screen. Nothing is fetched until the pager calls mailExecuteTask: MailExecuteTask
 * reads the stored copy from the database and then sends MailReadRequest. Star, delete, move and
 * attachment download each send their own request with mMailNo and mPassword, and their success
 * paths update rows of MailListSingleton and the local tables. mPassword and mNeedPasswordCheck
 * carry the box password from one load to the next.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Approver;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.LogListItem;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SecureSender;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.MailDeleteRequest;
import kr.co.solvemex.mobile.networks.requests.MailMoveRequest;
import kr.co.solvemex.mobile.networks.requests.MailReadRequest;
import kr.co.solvemex.mobile.networks.requests.MailStarRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.FileDownloadManager;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.AttachmentHorizontalScrollView;
import kr.co.solvemex.mobile.views.EmailContentWebView;
import kr.co.solvemex.mobile.views.PinchZoomScrollView;
import kr.co.solvemex.mobile.views.SecureSenderLayout;
import kr.co.solvemex.mobile.views.WillSendApprovalLayout;
import kr.co.solvemex.mobile.views.WillSendApprovalLogLayout;

/**
 * One page of MailReadActivity: shows one mail and carries out the read-screen menu. The pager
 * creates each page through the public no-argument constructor and passes MAIL_NO, MAIL_ORG_NO,
 * MAIL_BOX_NO, MAIL_SUBJECT, MAIL_STAR, MAIL_POSITION, MAIL_BOX_PASS and
 * MAIL_FIRST_SHOWING_MAIL_NO as arguments. The mail itself is loaded only when the page is
 * selected (mailExecuteTask). Subclasses change the menu for their mailbox.
 */
public class BaseMailReadFragment extends BaseFragment {

    /**
     * Menu ids that BaseMailReadFragment$11 switches on; each must stay distinct, or one click
     * would trigger another action.
     */
    public static final int ID_REPLY = 2731;
    public static final int ID_REPLY_ALL = 2732;
    public static final int ID_FORWARD = 2733;
    public static final int ID_DELETE = 2734;
    public static final int ID_MOVE = 2736;
    public static final int ID_MAKE_UNREAD = 2738;
    public static final int ID_IGNORE = 2801;

    /**
     * Request code with which BaseMailReadFragment$8 asks for the storage permission.
     */
    static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 17;

    /**
     * ButterKnife.bind fills these in onCreateView; before that they are null, which is why
     * setMail returns when getView() is null and the error and download callbacks check mStarView
     * and mBaseLayout.
     */
    @BindView(R.id.base_layout) CoordinatorLayout mBaseLayout;
    @BindView(R.id.mail_read_scroll_helper) PinchZoomScrollView mScrollView;
    @BindView(R.id.mail_read_title) TextView mTitleView;
    @BindView(R.id.mail_read_star) CheckBox mStarView;
    @BindView(R.id.mail_read_date) TextView mDateView;
    @BindView(R.id.mail_read_sender) TextView mSenderView;
    @BindView(R.id.mail_read_receiver_expand) CheckBox mExpandView;
    @BindView(R.id.mail_read_multi_usage_wrapper) LinearLayout mMultiUsageWrapper;
    @BindView(R.id.mail_read_secure_sender_list_wrapper) LinearLayout mSecureSenderListWrapper;
    @BindView(R.id.mail_read_secure_sender_list_message) TextView mSecureSenderListMessage;
    @BindView(R.id.attach_container_wrapper) LinearLayout mAttachContainerWrapper;
    @BindView(R.id.attach_container_scrollview) AttachmentHorizontalScrollView mAttachContainerScrollView;
    @BindView(R.id.attach_container) LinearLayout mAttachContainerView;
    @BindView(R.id.attach_total_info) TextView mAttachTotalInfoView;
    @BindView(R.id.mail_read_contents_wrapper) RelativeLayout mMailContentViewWrapper;
    @BindView(R.id.mail_read_secure_wrapper) LinearLayout mMailReadSecureWrapper;
    @BindView(R.id.mail_read_secure_label) TextView mReadSecureLabel;
    @BindView(R.id.mail_read_secure_button) TextView mReadSecureMailButton;
    @BindView(R.id.mail_read_contents) EmailContentWebView mMailContentView;
    @BindView(R.id.mail_read_receiver) TextView mReceiverView;
    @BindView(R.id.mail_read_receiver_cc) TextView mReceiverCCView;
    @BindView(R.id.mail_read_receiver_bcc) TextView mReceiverBCCView;
    @BindView(R.id.mail_receiver) RelativeLayout mReceiverLayout;
    @BindView(R.id.mail_receiver_cc) RelativeLayout mReceiverCCLayout;
    @BindView(R.id.mail_receiver_bcc) RelativeLayout mReceiverBCCLayout;
    @BindView(R.id.mail_read_star_helper) View mStarViewHelper;
    @BindView(R.id.mail_read_diff_reply_addr_msg_wrapper) ViewGroup mDiffReplyAddrWrapper;
    @BindView(R.id.mail_read_diff_reply_addr_msg_button) ImageButton mDiffReplyAddrBtn;
    @BindView(R.id.mail_read_diff_send_addr_msg_wrapper) ViewGroup mDiffSendAddrWrapper;
    @BindView(R.id.mail_read_diff_send_addr_msg_text) TextView mDiffSendAddrText;
    @BindView(R.id.mail_read_diff_send_msg_button) ImageButton mDiffSendAddrBtn;
    @BindView(R.id.mail_read_not_verified_mail_msg_wrapper) ViewGroup mNotVerifiedMailWrapper;
    @BindView(R.id.mail_read_not_verified_mail_mail_msg) TextView mNotVerifiedMailText;

    /**
     * Set in onAttach; while it is null, mailExecuteTask does nothing.
     */
    BaseActivity mActivity;

    /**
     * Index of this mail's row in the shared list when the page was made; the list can change
     * later, so getMailListItem checks the number at this index before trusting it.
     */
    int mMailPosition;
    long mMailNo;
    long mOrgMailNo;
    long mClickedMailNo;
    String mBoxNo;
    String mSubject;
    boolean mIsStar;
    /**
     * The box password from MAIL_BOX_PASS, or the one typed after the server asked for it.
     */
    String mPassword;
    /**
     * Set by MailExecuteTask$3 on M011/M012, so the next mailExecuteTask asks for the password.
     */
    boolean mNeedPasswordCheck;
    /**
     * 0..4 as in Mail.APPROVAL_*: first from the list row, then from the loaded mail.
     */
    int mApprovalType;

    /**
     * The last value given to setMail, possibly null; getMail, getAttachment and the star callback
     * read it.
     */
    private Mail mMail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeThumbnailMap();

        Bundle args = getArguments();
        // Without arguments the fields keep Java defaults (0, null, false), so getMailListItem
        // then looks for mail number 0.
        if (args != null) {
            mMailNo = args.getLong("MAIL_NO");
            mOrgMailNo = args.getLong("MAIL_ORG_NO");
            mBoxNo = args.getString("MAIL_BOX_NO");
            mSubject = args.getString("MAIL_SUBJECT");
            mIsStar = args.getBoolean("MAIL_STAR");
            mMailPosition = args.getInt("MAIL_POSITION");
            mPassword = args.getString("MAIL_BOX_PASS");
            mClickedMailNo = args.getLong("MAIL_FIRST_SHOWING_MAIL_NO");
        }
        // getMailListItem always returns a row, falling back to one built from the arguments, so
        // this read needs no null check; setMail later replaces the value with the loaded mail's
        // approval status.
        mApprovalType = getMailListItem().approvalType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_mail_read, container);
        // The loading screen goes up before binding because the mail itself only comes later,
        // through mailExecuteTask.
        showLoadingScreen();
        ButterKnife.bind(this, view);

        // Subject and star from the arguments fill the header until setMail puts in the loaded
        // mail's values.
        mTitleView.setText(mSubject);
        mStarView.setChecked(mIsStar);
        mStarViewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper view takes the taps and asks for the opposite of the current checked
                // state; setStar checks the box at once and unchecks it again on a network error.
                setStar(!mStarView.isChecked());
            }
        });

        mExpandView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change of the expand box recomputes the three recipient rows.
                showReceivers();
            }
        });

        // The warning banners close with their button.
        mDiffReplyAddrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiffReplyAddrWrapper.setVisibility(View.GONE);
            }
        });
        mDiffSendAddrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiffSendAddrWrapper.setVisibility(View.GONE);
            }
        });

        mAttachContainerScrollView.setScrollable(true);

        mMailContentView.setParentScrollView(mScrollView);
        // A pinch on the outer scroll view zooms the web view; top padding changes only when
        // zoomIn or zoomOut return true, so padding follows the actual zoom steps.
        mScrollView.setOnPinchZoomListener(new PinchZoomScrollView.OnPinchZoomListener() {
            @Override
            public void onPinchZoomIn(double scaleFactor) {
                if (mMailContentView.zoomIn()) {
                    mMailContentView.increaseTopPadding();
                }
            }

            @Override
            public void onPinchZoomOut(double scaleFactor) {
                if (mMailContentView.zoomOut()) {
                    mMailContentView.decreaseTopPadding();
                }
            }

            @Override
            public void onScrollY(int scrollY) {
                // When the outer view is back at the top (scrollY 0 or below), the web view is
                // reset to its origin as well.
                if (scrollY <= 0) {
                    mMailContentView.scrollTo(0, 0);
                }
            }
        });
        // A long press on an image reaches MailReadActivity.onCreateContextMenu.
        registerForContextMenu(mMailContentView);

        return view;
    }

    @Override
    public void onPause() {
        // A running download continues in the download service.
        if (FileDownloadManager.isRunning()) {
            FileDownloadManager.startService(getBaseActivity());
        }
        super.onPause();
    }

    /**
     * Called by the pager when this page is selected: puts this page's menu on the action bar and
     * loads the mail (cache, then server). After M011/M012 the box password is asked first.
     */
    public void mailExecuteTask() {
        // A page selected before it is attached does nothing here, and its mail is not loaded by
        // this call.
        if (mActivity == null) {
            return;
        }
        // The menu is set even when the password prompt comes next, so the action bar belongs to
        // this page while the prompt shows.
        setListenersToActivity();

        if (mNeedPasswordCheck) {
            showPasswordDialog(null, new Response.Listener<String>() {
                @Override
                public void onResponse(String password) {
                    // The flag is cleared only once a password is typed; cancelling finishes the
                    // whole activity instead of leaving a page that never loads.
                    mNeedPasswordCheck = false;
                    mPassword = password;
                    new MailExecuteTask(BaseMailReadFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mActivity.finish();
                }
            });
            return;
        }
        new MailExecuteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks for a mailbox password. OK hands the typed text to onPassword, cancel runs onCancel.
     */
    void showPasswordDialog(String hint, final Response.Listener<String> onPassword, DialogInterface.OnCancelListener onCancel) {
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // hint is the target box's hint from the move dialog, or null when mailExecuteTask asks
        // for the current box's password.
        input.setHint(hint);
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.password_check)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever was typed, empty text included, is handed on; the server
                        // decides if it is right.
                        onPassword.onResponse(input.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes through dialog.cancel(), so the same onCancel runs as for
                        // Back or a touch outside; a null onCancel means nothing further happens.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancel)
                .create();
        dialog.setOnDismissListener(mActivity.getDialogDismissListener());
        mActivity.addDialog(dialog, true);
    }

    public Mail getMail() {
        return mMail;
    }

    public int getMailPosition() {
        return mMailPosition;
    }

    /**
     * The shared list row of this mail: at mMailPosition when it still holds it, else searched by
     * number (the list can shrink while the screen is open). A row built from the arguments
     * stands in when the list no longer has it.
     */
    MailListItem getMailListItem() {
        List<MailListItem> list = MailListSingleton.INSTANCE.getList();
        // Fast path. Example: opened at position 3 for mail 120, and a row above it was deleted;
        // position 3 now holds another number, so the loop below finds mail 120 at index 2.
        if (mMailPosition >= 0 && mMailPosition < list.size() && list.get(mMailPosition).no == mMailNo) {
            return list.get(mMailPosition);
        }
        // Returns the first row with this number; if the number appears twice, the earlier row
        // wins.
        for (MailListItem item : list) {
            if (item.no == mMailNo) {
                return item;
            }
        }
        // The built row is not added to the list, so changes made to it by delete, move or mark
        // unread do not show in the list.
        return new MailListItem(mMailNo, mSubject, mBoxNo, mBoxNo, null, null, mIsStar, false, false, false, null);
    }

    /**
     * Shows the mail. It runs for every load of the page, so everything it adds is cleared first.
     */
    void setMail(Mail mail) {
        // mMail is stored even when null or before the view exists, so getMail and getAttachment
        // see the latest result; only the drawing is skipped.
        mMail = mail;
        if (mail == null || getView() == null) {
            return;
        }
        // From here on, the loaded mail's status replaces the one taken from the list row in
        // onCreate.
        mApprovalType = mail.approvalStatus;

        mTitleView.setText(mail.subject);
        mStarView.setChecked(mail.isStar);
        mDateView.setText(Util.getDateString(mActivity, mail.date));
        mSenderView.setText(mail.from);
        mReceiverView.setText(mail.to);
        mReceiverCCView.setText(mail.cc);
        mReceiverBCCView.setText(mail.bcc);
        showReceivers();

        // Approval status, approvers and log of an approval mail.
        mMultiUsageWrapper.removeAllViews();
        if (mail.approvalStatus != Mail.APPROVAL_NONE) {
            List<String> addresses = new ArrayList<>();
            if (mail.approvers != null) {
                for (Approver approver : mail.approvers) {
                    addresses.add(approver.address);
                }
            }
            String joined = Util.join(addresses, ",");
            // A null result from Util.join is passed as an empty string.
            WillSendApprovalLayout approvalLayout = new WillSendApprovalLayout(mActivity, mail.approvalStatus, joined == null ? "" : joined);
            // Mail.log holds "text/date" entries joined by "@".
            if (mail.log != null && mail.log.length() > 0) {
                // Example: log "ok/t1@no/t2" gives rows (ok, t1) and (no, t2). lastIndexOf keeps
                // slashes inside the text, so "a/b/c" gives (a/b, c); an entry with no slash gives
                // (entry, ""), and "a@@b" gives an empty row between.
                for (String entry : mail.log.split("@")) {
                    int slash = entry.lastIndexOf("/");
                    LogListItem item = slash < 0 ? new LogListItem(entry, "")
                            : new LogListItem(entry.substring(0, slash), entry.substring(slash + 1));
                    approvalLayout.getLogWrapper().addView(new WillSendApprovalLogLayout(mActivity, item));
                }
            }
            mMultiUsageWrapper.addView(approvalLayout);
        }
        // Visible only when the approval layout was added just above.
        mMultiUsageWrapper.setVisibility(mMultiUsageWrapper.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // Recipients of a sent secure mail with their read counts.
        for (int i = mSecureSenderListWrapper.getChildCount() - 1; i >= 0; i--) {
            if (mSecureSenderListWrapper.getChildAt(i) instanceof SecureSenderLayout) {
                mSecureSenderListWrapper.removeViewAt(i);
            }
        }
        boolean hasSecureSender = false;
        if (mail.secureSenders != null) {
            for (SecureSender secureSender : mail.secureSenders) {
                mSecureSenderListWrapper.addView(new SecureSenderLayout(mActivity, secureSender));
                hasSecureSender = true;
            }
        }
        mSecureSenderListWrapper.setVisibility(hasSecureSender ? View.VISIBLE : View.GONE);
        mSecureSenderListMessage.setVisibility(hasSecureSender ? View.VISIBLE : View.GONE);
        mMailReadSecureWrapper.setVisibility(View.GONE);

        // SPF/DKIM result: at most one banner.
        mNotVerifiedMailWrapper.setVisibility(View.GONE);
        mDiffReplyAddrWrapper.setVisibility(View.GONE);
        mDiffSendAddrWrapper.setVisibility(View.GONE);
        if (mail.typeSpfNDkim == Mail.SpfDkimType.NOT_VERIFIED_MAIL) {
            mNotVerifiedMailText.setText(getString(R.string.mail_read_not_verified_mail_msg, mail.sendServerAddr));
            mNotVerifiedMailWrapper.setVisibility(View.VISIBLE);
        } else if (mail.typeSpfNDkim == Mail.SpfDkimType.DIFFERENT_REPLY_ADDR) {
            mDiffReplyAddrWrapper.setVisibility(View.VISIBLE);
        } else if (mail.typeSpfNDkim == Mail.SpfDkimType.DIFFERENT_SEND_ADDR) {
            mDiffSendAddrText.setText(getString(R.string.mail_read_diff_send_addr_msg, mail.sendServerAddr));
            mDiffSendAddrWrapper.setVisibility(View.VISIBLE);
        }

        setAttachments(mail);

        // The body is loaded with a null base URL after Util.replaceImageUrl has rewritten its
        // image URLs.
        mMailContentView.loadDataWithBaseURL(null, Util.replaceImageUrl(mActivity, mail.content), "text/html", "utf-8", null);

        // The menu of some boxes depends on the approval status just read.
        if (isMenuVisible()) {
            setListenersToActivity();
        }
    }

    /**
     * To, CC and BCC rows are shown while the expand box is checked, each only when not empty.
     */
    private void showReceivers() {
        boolean expanded = mExpandView.isChecked();
        // Example: box checked, To and BCC filled, CC empty: the To and BCC rows show and CC stays
        // hidden; unchecked hides all three.
        mReceiverLayout.setVisibility(expanded && mReceiverView.length() > 0 ? View.VISIBLE : View.GONE);
        mReceiverCCLayout.setVisibility(expanded && mReceiverCCView.length() > 0 ? View.VISIBLE : View.GONE);
        mReceiverBCCLayout.setVisibility(expanded && mReceiverBCCView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setAttachments(Mail mail) {
        // Rows from a previous load are removed first, so a reload does not add them twice.
        mAttachContainerView.removeAllViews();
        // A fresh list is made so a null attachments field counts as zero attachments, and the
        // same list and index i go to each click listener.
        List<Attachment> attachments = new ArrayList<>();
        if (mail.attachments != null) {
            attachments.addAll(mail.attachments);
        }

        long totalSize = 0;
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            View attachView = LayoutInflater.from(mActivity).inflate(R.layout.view_attach_thumbnail, mAttachContainerView, false);
            ((ImageView) attachView.findViewById(R.id.thumbnail_img)).setImageResource(getThumbnail(attachment.fileName));
            ((TextView) attachView.findViewById(R.id.attach_file_name)).setText(attachment.fileName);
            ((TextView) attachView.findViewById(R.id.attach_file_size)).setText(String.format("%1$sKB", Util.formatNumber(Math.round(attachment.size / 1024f))));
            attachView.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
            attachView.setOnClickListener(new BaseMailReadFragment$8(this, attachment.fileName, attachments, i, mail));
            mAttachContainerView.addView(attachView);
            totalSize += attachment.size;
        }

        // The total rounds the byte sum once: two 600-byte files each show 1KB, but their 1200
        // bytes total also shows 1KB.
        mAttachTotalInfoView.setText(getString(R.string.mail_read_attach_total_format, attachments.size(), Util.formatNumber(Math.round(totalSize / 1024f))));
        mAttachContainerWrapper.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The attachment whose image id or content id is the given hash (the last segment of an image
     * URL in the mail body), or null.
     */
    public Attachment getAttachment(String hash) {
        // With no mail loaded, no attachments or no hash, the answer is null.
        if (mMail == null || mMail.attachments == null || hash == null) {
            return null;
        }
        for (Attachment attachment : mMail.attachments) {
            // The first attachment whose img or cid equals hash is returned.
            if (hash.equals(attachment.img) || hash.equals(attachment.cid)) {
                return attachment;
            }
        }
        return null;
    }

    /**
     * Downloads one attachment into Downloads. v is the attachment's row (null from the image
     * context menu); it shows the progress bar while the download runs.
     */
    public void downloadAttachment(View v, String fileName, long size, long mailNo, String part) {
        // The row shows progress and stops taking clicks while the task runs; onDownloadInit is
        // the callback that undoes these three changes.
        if (v != null) {
            v.findViewById(R.id.attach_progress_bar).setVisibility(View.VISIBLE);
            v.findViewById(R.id.attach_file_name).setVisibility(View.INVISIBLE);
            v.setClickable(false);
        }
        DownloadTask downloadTask = new DownloadTask(getBaseActivity(), fileName, mailNo, part, v);
        // The task is its own view controller, so the callbacks below receive the download's
        // progress events.
        downloadTask.setOnDownloadViewController(downloadTask);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An inner class so getParams reads the fragment's mPassword when the request is built and
     * onDownloadComplete can reach mBaseLayout.
     */
    private class DownloadTask extends FileDownloadManager implements FileDownloadManager.DownloadViewController {
        private final long mailNo;
        private final String part;
        private final View attachView;

        DownloadTask(Context context, String fileName, long mailNo, String part, View attachView) {
            super(context, FileDownloadManager.Method.POST, fileName);
            this.mailNo = mailNo;
            this.part = part;
            this.attachView = attachView;
            mUseToast = false;
        }

        @Override
        public String getMethodUrl() {
            return MyVolley.API_SERVER + Urls.METHOD_GET_ATTAHCED_DATA;
        }

        @Override
        public Map<String, String> getParams() {
            // Adds the mail number, the attachment part and, when one is known, the box password
            // to the base class's parameters.
            Map<String, String> params = super.getParams();
            params.put(Constants.MAIL_NO, String.valueOf(mailNo));
            params.put(Constants.PART_NO, part);
            if (mPassword != null) {
                params.put("MBOX_PWD", mPassword);
            }
            return params;
        }

        @Override
        public void onDownloadStart(File storedFile) {
        }

        @Override
        public void onDownloadInit() {
            // A download started from the image context menu has no row to restore.
            if (attachView == null) {
                return;
            }
            attachView.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
            attachView.findViewById(R.id.attach_file_name).setVisibility(View.VISIBLE);
            attachView.setClickable(true);
        }

        @Override
        public void onDownloadCancel(File storedFile) {
        }

        @Override
        public void onDownloadFail() {
            Toast.makeText(context, R.string.fail_download, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadComplete(File storedFile) {
            // Checked because the snackbar is shown on the bound layout, which is null when the
            // views are not bound.
            if (mBaseLayout != null) {
                Util.showFileOpenSnackbar(mBaseLayout, context, storedFile.getName(), intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns for other request codes and when the permission was granted; the dialog shows
        // for a refusal of code 17 and also for an empty result, as when the request was
        // interrupted.
        if (requestCode != REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE
                || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                .setMessage(String.format(getString(R.string.not_permission), getString(R.string.save_permission)))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, where the user can grant the
                        // permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + getBaseActivity().getPackageName()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
        dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
        getBaseActivity().addDialog(dialog, true);
    }

    /**
     * Stars or unstars the mail on the server, then in the stored list rows and mail.
     */
    private void setStar(final boolean isStar) {
        // The box is checked before the request is sent; the error listener sets it back to
        // !isStar.
        mStarView.setChecked(isStar);
        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // Every row with this number is updated, not just the first, and mMail follows so
                // a later read of it agrees.
                for (MailListItem item : MailListSingleton.INSTANCE.getList()) {
                    if (item.no == mMailNo) {
                        item.isStar = isStar;
                    }
                }
                if (mMail != null) {
                    mMail.isStar = isStar;
                }
                MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                // The application context is taken on the main thread, before the task starts, so
                // the background work does not keep the activity.
                final Context context = mActivity.getApplicationContext();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
                        try {
                            // Every box's row of this mail (b0 and im0 alike).
                            Dao<MailListItem, ?> listDao = helper.getDao(MailListItem.class);
                            UpdateBuilder<MailListItem, ?> listUpdate = listDao.updateBuilder();
                            listUpdate.updateColumnValue("isStar", isStar);
                            listUpdate.where().eq("no", mMailNo);
                            listUpdate.update();
                            Dao<Mail, Long> mailDao = helper.getDao(Mail.class);
                            UpdateBuilder<Mail, Long> mailUpdate = mailDao.updateBuilder();
                            mailUpdate.updateColumnValue("isStar", isStar);
                            mailUpdate.where().idEq(mMailNo);
                            mailUpdate.update();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Released after the try, so the helper is handed back whether or not an
                        // update threw.
                        OpenHelperManager.releaseHelper();
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mStarView != null) {
                    mStarView.setChecked(!isStar);
                }
                Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        };
        MailStarRequest request = new MailStarRequest(mActivity, listener, errorListener);
        request.setParameter(mMailNo, isStar, mPassword);
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Deletes this mail (to the trash; for good in the trash). On success BaseMailReadFragment$12
     * drops its row and closes the screen.
     */
    void deleteMail() {
        // The row is looked up before the request, so $12 later removes exactly this row from the
        // shared list.
        MailListItem item = getMailListItem();
        MailDeleteRequest request = new MailDeleteRequest(mActivity, new BaseMailReadFragment$12(this, item), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        });
        // The third value is true only in an approval box when the row is secure or its
        // approvalType is not 0; for example approvalType 0 and not secure gives false.
        request.setParameter(mMailNo, mPassword, Util.isApprovalMailBox(mBoxNo) && (item.isSecure || item.approvalType != 0));
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Moves this mail to boxNo (password: the target box's). With onServer false only the local
     * row is moved, for a move the server already made.
     */
    void moveMail(String boxNo, String password, boolean onServer) {
        // The row and target box are fixed now, before the request, and $14 changes that row on
        // success.
        BaseMailReadFragment$14 listener = new BaseMailReadFragment$14(this, getMailListItem(), boxNo);
        if (!onServer) {
            // Reuses the success path without a request: the row gets the new box, leaves the list
            // and the activity finishes.
            listener.onResponse(true);
            return;
        }
        MailMoveRequest request = new MailMoveRequest(mActivity, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        });
        // mPassword is the current box's password and password the target box's; either may be
        // null.
        request.setParameter(mMailNo, boxNo, mPassword, password);
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Reply, reply-all and forward (one button with a popup), delete, and under "more": move, mark
     * unread, block the sender. Subclasses add to or filter this list, so it is mutable.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = new ArrayList<>();
        items.add(new SimpleMenu(ID_REPLY, getString(R.string.write_reply), 0, true, 1));
        items.add(new SimpleMenu(ID_REPLY_ALL, getString(R.string.write_reply_all), 0, true, 1));
        items.add(new SimpleMenu(ID_FORWARD, getString(R.string.write_forward), 0, true, 1));
        items.add(new SimpleMenu(ID_DELETE, "", R.drawable.trash));
        items.add(new SimpleMenu(ID_MOVE, getString(R.string.move), 0, true));
        items.add(new SimpleMenu(ID_MAKE_UNREAD, getString(R.string.make_unread), 0, true));
        items.add(new SimpleMenu(ID_IGNORE, getString(R.string.reject_receive), 0, true));
        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        // A new listener each call, bound to this page, so menu clicks act on this page's mail.
        return new BaseMailReadFragment$11(this);
    }

    /**
     * Loads the stored mail, then asks the server for it. The stored copy is shown only when the
     * request fails (BaseMailReadFragment$MailExecuteTask$2).
     */
    static class MailExecuteTask extends AsyncTask<Void, Void, Mail> {
        /**
         * Static with an explicit fragment field; the database lookup runs in doInBackground and
         * the network request is sent from onPostExecute on the main thread.
         */
        final BaseMailReadFragment fragment;
        private final Context context;

        MailExecuteTask(BaseMailReadFragment fragment) {
            this.fragment = fragment;
            // Needs mActivity at construction; mailExecuteTask only gets here after its null
            // check.
            this.context = fragment.mActivity.getApplicationContext();
        }

        @Override
        protected Mail doInBackground(Void... params) {
            DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
            Mail mail = null;
            try {
                Dao<Mail, Long> dao = helper.getDao(Mail.class);
                // queryForId gives null when no stored copy exists; a SQLException also leaves
                // null, and that value reaches $2 as cachedMail.
                mail = dao.queryForId(fragment.mMailNo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            OpenHelperManager.releaseHelper();
            return mail;
        }

        @Override
        protected void onPostExecute(Mail cachedMail) {
            // If the activity is gone or closing by the time the lookup ends, no request is sent.
            if (fragment.mActivity == null || fragment.mActivity.isFinishing()) {
                return;
            }
            // Three listeners: $1 for success, $2 for failure with the stored copy, $3 for the
            // M011/M012 codes that set mNeedPasswordCheck.
            MailReadRequest request = new MailReadRequest(fragment.mActivity,
                    new BaseMailReadFragment$MailExecuteTask$1(this),
                    new BaseMailReadFragment$MailExecuteTask$2(this, cachedMail),
                    new BaseMailReadFragment$MailExecuteTask$3(this));
            // The server knows the important box as the inbox, as in MailListRequest.
            String boxNo = "im0".equals(fragment.mBoxNo) ? "b0" : fragment.mBoxNo;
            // Example: mBoxNo "im0" is sent as "b0" and other boxes go unchanged, while the
            // approval-box flag is still taken from the original mBoxNo.
            request.setParameter(fragment.mMailNo, fragment.mPassword, Util.isApprovalMailBox(fragment.mBoxNo), boxNo);
            request.setTag(fragment);
            MyVolley.getRequestQueue().add(request);
        }
    }
}
