/*
 * Compose screen for a new mail, a reply, a reply-all, a forward or a saved draft, sending the
 * result as a server request. onCreateView binds the views and wires the recipient, CC/BCC and
 * original-mail controls. onActivityCreated loads preferences and runs init, which either fills
 * the form at once for SEND or loads the source mail from the local database or the network and
 * hands it to handleMailData and setMail. Attachments from the camera, gallery, file picker or
 * shared intents all pass through insertAttachment, which uploads each file in the background and
 * tracks it as a tile in mAttachments or, for images placed in the body, as a placeholder in the
 * text plus an entry in imagesInContent. Sending runs checkEmptyValue, then the secure and
 * approval prompts for managed accounts, and ends in the three-argument sendMail, which queues the
 * request with mFileKey and mOriginalAttach and closes the activity.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MailAddContactActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.adapters.ReceiverSearchAdapter;
import kr.co.solvemex.mobile.adapters.SenderSpinnerAdapter;
import kr.co.solvemex.mobile.models.ApprovalWhiteList;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.SimpleAttachment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.DeleteAttachRequest;
import kr.co.solvemex.mobile.networks.requests.MailReadRequest;
import kr.co.solvemex.mobile.networks.requests.MailSendRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ChipsMultiAutoCompleteTextView;
import kr.co.solvemex.mobile.views.EmailContentWebView;
import kr.co.solvemex.mobile.views.MonitoringEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseMailWriteFragment; the helpers called here without a declaration (getBaseActivity,
 * the loading screen, swapViewVisibility, getThumbnail, makeThumbnailMap, the menu hooks) are
 * inherited from it.
 */
public class MailWriteFragment extends BaseMailWriteFragment {

    /**
     * Activity request codes passed to startActivityForResult and dispatched in onActivityResult.
     * The file-picker result is matched there against Constants.REQUEST_EXPLORER_FILE, not against
     * a constant of this class.
     */
    private final int REQUEST_CAMERA = 0;
    private final int REQUEST_GALLERY = 1;
    private final int REQUEST_EXPOLORER = 2;

    /**
     * Contact-picker codes also select the target field: showReceiverSelectDialog maps each one to
     * the To, CC or BCC view and passes the same code on to the picker activity, so
     * onActivityResult knows where to append the returned addresses.
     */
    private final int REQUEST_ADD_CONTACT = 3;
    private final int REQUEST_ADD_CC = 4;
    private final int REQUEST_ADD_BCC = 5;
    /**
     * Crop step after a camera shot. On RESULT_OK the file at mUploadFilePath is uploaded; on
     * cancel that file is deleted in onActivityResult.
     */
    private final int REQUEST_CROP = 6;

    /**
     * Permission request codes, read only by onRequestPermissionsResult. They are a separate
     * numbering from the activity request codes above. The camera path has two because storage and
     * camera permissions are requested one at a time.
     */
    public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA = 1;
    public final int REQUEST_PERMISSION_CAMERA = 2;
    public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY = 3;
    public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_FILE = 4;

    /**
     * Menu item ids handed to the action bar by getMenuItems and matched in
     * getOnMenuItemClickListener. ID_SEND appears for unmanaged accounts, the normal and secure
     * pair for managed ones.
     */
    public static final int ID_ATTACHMENT = 3201;
    public static final int ID_SEND = 3202;
    public static final int ID_NORMAL_SEND = 3203;
    public static final int ID_SECURE_SEND = 3204;

    private static final int ERROR_WORD_LIMIT = 20;

    /**
     * Views bound by ButterKnife in onCreateView, so none may be touched before that call. Every
     * view named with Delegate later gets a TouchDelegate so a tap anywhere in it reaches the
     * small control it wraps.
     */
    @BindView(R.id.scroll_view) ScrollView mScrollView;

    @BindView(R.id.sender_mail) Spinner mSenderMailView;
    @BindView(R.id.contact_add_delegate) View mContactAddDelegate;
    @BindView(R.id.contact_add) CheckBox mContactAddView;
    @BindView(R.id.receiver_name) ChipsMultiAutoCompleteTextView mReceiverNameView;
    /**
     * Each chip field has a summary TextView. swapViewVisibility toggles between the two, so a
     * field that lost focus with several chips shows only the one-line summary.
     */
    @BindView(R.id.receiver_name_summary) TextView mReceiverNameViewSummary;
    @BindView(R.id.cc_ccb_unfold_delegate) View mCCBCCUnfoldDelegate;
    @BindView(R.id.cc_ccb_unfold) CheckBox mCCBCCUnfoldView;
    /**
     * Block holding the CC and BCC rows. It is shown and hidden by animating its top margin, not
     * its visibility.
     */
    @BindView(R.id.cc_ccb_box) View mCCBCCBox;
    @BindView(R.id.cc_add_delegate) View mCCAddViewDelegate;
    @BindView(R.id.cc_add) CheckBox mCCAddView;
    @BindView(R.id.cc) ChipsMultiAutoCompleteTextView mCCView;
    @BindView(R.id.cc_summary) TextView mCCViewSummary;
    @BindView(R.id.bcc_add_delegate) View mBCCAddViewDelegate;
    @BindView(R.id.bcc_add) CheckBox mBCCAddView;
    @BindView(R.id.bcc) ChipsMultiAutoCompleteTextView mBCCView;
    @BindView(R.id.bcc_summary) TextView mBCCViewSummary;
    @BindView(R.id.attach_container_wrapper) View mAttachContainerWrapper;
    @BindView(R.id.attach_total_info) TextView mAttachTotalInfoView;
    @BindView(R.id.attach_container) LinearLayout mAttachContainerView;
    @BindView(R.id.motherfucking_title) View mContentsBox;
    @BindView(R.id.motherfucking_title_box) View mTitleBox;
    @BindView(R.id.title) EditText mTitleView;
    /**
     * Body editor. Besides plain text it carries placeholder strings for inline images, covered by
     * ImageSpans or colour spans that contentTextWatcher keeps consistent.
     */
    @BindView(R.id.contents) MonitoringEditText mContentsView;

    @BindView(R.id.original_delete_delegate) View mOriginalDeleteDelegate;
    @BindView(R.id.original_delete) CheckBox mOriginalDeleteView;
    @BindView(R.id.receiver_name_box) View mReceiverBox;
    @BindView(R.id.cc_box) View mCCBox;
    @BindView(R.id.bcc_box) View mBCCBox;
    @BindView(R.id.original_unfold_delegate) View mOriginalUnfoldDelegate;
    @BindView(R.id.original_unfold) CheckBox mOriginalUnfoldView;
    @BindView(R.id.original) View mOriginalMail;
    @BindView(R.id.original_box) View mOriginalMailBox;
    @BindView(R.id.original_info) TextView mOriginalMailInfo;
    @BindView(R.id.original_contents) EmailContentWebView mOriginalMailContents;
    @BindView(R.id.wrapper_layout) FrameLayout mWrapperview;

    /**
     * Animation state for the CC/BCC block: the margin the animation starts from, the margin it
     * ends at, and the block's measured height. A top margin of minus the height hides the block
     * and zero shows it; with a height of 240 px the hidden margin is -240.
     */
    Animation mCCBCCBoxAnimation;
    int mCCBCCBoxCurrentMargin;
    int mCCBCCBoxDestMargin;
    int mCCBCCBoxOriginalHeight;

    /**
     * True while the chosen source is "insert image in content". uploadFile sets it before
     * launching the picker, and insertAttachment reads it when the result arrives later to decide
     * between a tile and an inline image.
     */
    private boolean isCid = false;
    /**
     * Number of inline-image uploads still running. It goes up when an inline image is queued and
     * down in its onPostExecute; the shared progress dialog is hidden once it drops below 1.
     */
    private int attachmentCount = 0;

    /**
     * Content handed over by another app through the arguments. handleMailData uses it only for
     * FORWARD, REPLY, REPLYALL and SEND, never for drafts.
     */
    private String mSharedText, mSharedImageUri;
    private List<CharSequence> mSharedImageUriList;

    /**
     * Id of the source mail, used for the local lookup, the MailReadRequest and the inline-image
     * download URL. When it is 0 outside SEND, init takes MAIL_ORIGINAL_NO instead.
     */
    private long mMailNo;
    /**
     * SEND, REPLY, REPLYALL, FORWARD or TEMPMAIL. init defaults it to SEND; any other value goes
     * through the default branches of the switches, which restore a draft.
     */
    String mWriteMode;
    /**
     * Part ids of the source mail's attachments still included. Removing an original attachment
     * deletes its part here, and mOriginalAttach is rebuilt as the comma-joined list.
     */
    private ArrayList<String> attachPartList;
    /**
     * Attachment tiles keyed by local sequence number. A tile's tag is an Attachment for a file of
     * the source mail or a SimpleAttachment for a new upload. Inline images are not stored here.
     */
    private Map<Long, View> mAttachments;
    /**
     * Serial from Util.getFileKey, sent as SERIAL with every upload and again with the send
     * request, which links the uploaded temp files to this mail. setMail creates a new one.
     */
    private String mFileKey;
    /**
     * Local counter for new files; addAndGet(1) on a fresh counter makes the first number 1. Tiles
     * and inline images share it, so a number names one file only. setMail resets it.
     */
    private AtomicInteger mFileSeq;
    /**
     * Path the camera writes to, reused as the crop target. It is deleted after its own upload
     * finishes or when the crop is cancelled, then cleared.
     */
    private String mUploadFilePath;
    private String mOriginalAttach;
    /**
     * Server number of the source mail. A value above 0 outside TEMPMAIL shows the original-mail
     * section, and it is sent with uploads and with the mail.
     */
    private long mOriginalNo;
    /**
     * Set to false by the "delete original" control and sent with the mail, so the server knows
     * whether to keep the quoted original.
     */
    private boolean mWithOriginal = true;
    /**
     * Byte total of the listed attachments, kept in step as tiles are added and removed.
     * refreshAttachContainer shows it rounded to KB.
     */
    private long mTotalSize = 0;
    /**
     * Inline images by String key. Source-mail images are Attachment values keyed by part id. New
     * uploads are SimpleAttachment values keyed by local sequence until the upload succeeds, then
     * re-keyed by the server number, so the number inside a body placeholder always finds its
     * entry.
     */
    private HashMap<String, Object> imagesInContent;
    /**
     * Colour span laid over each inline placeholder while its upload runs, keyed by local
     * sequence. replaceImageNoInContent removes it once the real number is known.
     */
    private HashMap<Long, ForegroundColorSpan> imageInContentSpan;
    /**
     * Upper bound in pixels for both sides of an inline image before upload; the PATH branch
     * decodes the file with this limit and uploads the smaller copy.
     */
    private static final int IMAGE_MAX_SIZE = 800;

    /**
     * Assigned in onActivityCreated before init runs. Every method that reads it must therefore
     * run after that point.
     */
    private SharedPreferences pref;
    /**
     * Approval whitelist loaded once by init; it holds null when the database query fails.
     */
    private List<ApprovalWhiteList> whiteList;

    /**
     * Upload tasks still running, so onDetach can cancel them. Each task removes itself in
     * onPostExecute.
     */
    private List<AsyncTask<Void, Void, String>> insertAttachmentTask;

    /**
     * How insertAttachment receives a file: a filesystem path, or a content URI when no path can
     * be resolved.
     */
    private static final int ATTACHMENT_TYPE_PATH = 0;
    private static final int ATTACHMENT_TYPE_URI = 1;

    /**
     * Validates the form before any send or draft save and returns false after showing the reason.
     * In order, it refuses while an attachment tile or an inline image is still uploading, when To
     * is empty for a real send, when the title is empty and not yet confirmed, and when the
     * selected sender has no address. sendType is 0 when called from the three-argument sendMail;
     * it only matters in the empty-title dialog.
     */
    private boolean checkEmptyValue(boolean isTemp, int sendType) {
        if (mAttachments.size() > 0) {
            for (View view : mAttachments.values()) {
                // Attachment tags are files of the source mail already on the server, so they
                // never block sending.
                if (view.getTag() instanceof Attachment) {
                    continue;
                } else if (((SimpleAttachment) view.getTag()).isUploading) {
                    Toast.makeText(getBaseActivity(), R.string.please_finish_uploading, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        final boolean finalIsTemp = isTemp;

        // Inline images of the source mail are Attachment values and are skipped; only
        // SimpleAttachment values can still be uploading.
        if (imagesInContent != null && imagesInContent.size() > 0) {
            Set<String> imagesKeySet = imagesInContent.keySet();
            Iterator iterator = imagesKeySet.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object object = imagesInContent.get(key);
                if (object instanceof SimpleAttachment) {
                    SimpleAttachment image = (SimpleAttachment) object;
                    if(image.isUploading){
                        Toast.makeText(getBaseActivity(), R.string.please_finish_uploading, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }

        // Rfc822Tokenizer splits the field on commas and semicolons, so "A <a>, b" yields two
        // tokens and an empty field yields none.
        List<String> receiverList = new ArrayList<>();
        Rfc822Token[] receiverTokenList = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());
        for (Rfc822Token token: receiverTokenList) {
            receiverList.add(token.toString());
        }

        // Drafts may be saved with no recipient, so the To check applies only when isTemp is
        // false.
        if (receiverList.size() == 0 && !finalIsTemp) {
            Toast.makeText(getBaseActivity(), R.string.need_receiver, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The empty-title check runs once per fragment: OK sets isEmptyTitle and sends again, and
        // later checks skip the dialog. Returning false here matters, because the dialog is
        // asynchronous and the send must not continue behind it.
        if (!isEmptyTitle && mTitleView.getText().length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
            builder.setTitle(R.string.send_mail)
                    .setMessage(R.string.need_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isEmptyTitle = true;
                            // OK re-enters the path that matches the account. Drafts and unmanaged
                            // accounts send directly with the same draft flag. Managed accounts go
                            // through sendMail(sendType) again, so the secure and approval prompts
                            // still apply.
                            if (finalIsTemp || !pref.getBoolean("pref_is_managed", false)) {
                                sendMail(finalIsTemp, false, false);
                            } else {
                                sendMail(sendType);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }
        // The spinner item is a full address line. The first token's address part is the sender,
        // so "Name <addr>" gives "addr"; a missing selection or a line without an address leaves
        // it empty.
        String fromMail = (String) mSenderMailView.getSelectedItem();
        String sender = "";
        if (fromMail != null) {
            Rfc822Token[] from = Rfc822Tokenizer.tokenize(fromMail);
            if (from.length > 0) {
                sender = from[0].getAddress();
            }
        }
        if (sender.isEmpty()) {
            Toast.makeText(getBaseActivity(), R.string.need_sender, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Becomes true once the user accepts an empty title and stays true for the fragment's
     * lifetime.
     */
    private boolean isEmptyTitle = false;

    /**
     * Turns the stored HTML body of a draft into editable text. It strips the head block, finds
     * img tags that point into the upload folder, and replaces each tag with a text placeholder of
     * the form "<path>/end_app_cid". Without such images the returned builder holds the converted
     * text. With them it is empty, and TempMailImageInContentDownloadTask later sets the body with
     * the downloaded images laid over the placeholders.
     */
    private SpannableStringBuilder getPlainText(String content) {
        // The search text has no closing bracket, so "<head" also matches a tag such as "<header";
        // the span runs from there to the first "</head>".
        int bodyStart = content.indexOf("<head");
        int bodyEnd = content.indexOf("</head>");
        if (bodyStart > -1 && bodyEnd > -1 && bodyEnd + "</head>".length() > bodyStart) {
            content = content.replace(content.substring(bodyStart, bodyEnd + "</head>".length()), "");
        }
        // Group 1 is the path after file_upload/. For src="/mail/file_upload/a/b/pic.png" it is
        // "a/b/pic.png", the file name is "pic.png" and the placeholder is
        // "a/b/pic.png/end_app_cid". The office-mail account uses the /officemail/ prefix instead.
        String regex = "<img[^>]*src=[\"']/mail/file_upload/([^>\"']+)[\"'][^>]*>"; // mail default
        if (pref.getBoolean("pref_use_office_mail", false)) {
            regex = "<img[^>]*src=[\"']/officemail/file_upload/([^>\"']+)[\"'][^>]*>";
        }

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        List<CidSubstitutionInfo> cidList = new ArrayList<>();
        // Offsets are recorded against the HTML as it is now; all replacements happen afterwards
        // on a copy.
        while (m.find()) {
            String imgTag = m.group();
            int startIndex = m.start();
            int endIndex = m.end();
            String fileURI = m.group(1);
            String[] fileURISplit = fileURI.split("/");
            String fileName = fileURISplit[fileURISplit.length - 1];
            LogUtil.Logi(imgTag);
            String replaceString = String.format("%s/end_app_cid", fileURI);
            cidList.add(new CidSubstitutionInfo(replaceString, fileName, startIndex, endIndex));
        }

        SpannableStringBuilder result;

        if (cidList.size() > 0) {
            // the content is set once the images have been downloaded
            result = new SpannableStringBuilder("");
            SpannableStringBuilder replaced = new SpannableStringBuilder(content);
            // Replacing from the last match backwards keeps earlier offsets valid. A placeholder
            // shorter than its tag moves everything after it, which would shift every later
            // recorded offset if the loop went forwards.
            for (int i = cidList.size() - 1; i > -1; i--) {
                CidSubstitutionInfo info = cidList.get(i);
                int startIndex = info.startIndex;
                int endIndex = info.endIndex;
                String replaceString = info.placeholder;
                replaced.replace(startIndex, endIndex, replaceString, 0, replaceString.length());
            }
            AsyncTask task = new TempMailImageInContentDownloadTask(cidList);
            // Html.fromHtml drops the remaining markup. The placeholders survive because they are
            // plain text, and the download task finds them again by indexOf in this flattened
            // string.
            content = Html.fromHtml(replaced.toString()).toString();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{content});

        }else {
            result = new SpannableStringBuilder(Html.fromHtml(content));
        }

        return result;
    }

    /**
     * Finishes setting up the form once the source mail is known, or with null for SEND, where
     * init has already called setMail(null). setMail must run first because it resets mAttachments
     * and mFileSeq, which the shared attachments below fill. The body watcher is attached only
     * after the initial text is in place, so filling the form neither deletes attachments nor
     * marks the form modified.
     */
    final void handleMailData(Mail mail) {
        if (mail != null) {
            setMail(mail);
        }

        switch (mWriteMode) {
            case "FORWARD":
            case "REPLY":
            case "REPLYALL":
            case "SEND":
                String mUserId = pref.getString("pref_user_id", getString(R.string.blank));
                String mDomain = pref.getString("pref_domain", getString(R.string.blank));
                // The signature switch and text are stored per account under a key built from user
                // id and domain. A missing switch counts as on.
                String key = String.format(GuideInfo.MAIL_SIGNATURE_IS_USE.getFormat(), mUserId, mDomain);
                boolean isSignatureUse = pref.getBoolean(key, true);
                if (isSignatureUse) { //자동서명 사용
                    key = String.format(GuideInfo.MAIL_SIGNATURE.getFormat(), mUserId, mDomain);
                    // Two leading newlines leave room above the signature. setText replaces
                    // whatever the body held.
                    String defaultSignature = "\n\n" + pref.getString(key, getString(R.string.sent_from_solvemex_app));

                    mContentsView.setText(defaultSignature);
                    // Any title edit marks the compose data as changed on the activity; this
                    // watcher is registered only when the signature is in use.
                    mTitleView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            ((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
                        }
                    });
                }

                // Shared text goes in front of the existing body, so it appears above the
                // signature.
                if (mSharedText != null && mSharedText.length() > 0) {
                    mContentsView.setText(mSharedText + mContentsView.getText());
                }

                // A content URI that yields no file path is uploaded by streaming from the
                // ContentResolver; anything else is passed as a path, and insertAttachment ignores
                // a null path.
                if (mSharedImageUri != null && mSharedImageUri.toString().length() > 0) {
                    Uri uri = Uri.parse(mSharedImageUri);
                    String path = Util.getPath(getBaseActivity(), uri);
                    if(path == null && uri.getScheme().equalsIgnoreCase("content")){
                        insertAttachment(ATTACHMENT_TYPE_URI, null, uri);
                    } else {
                        insertAttachment(ATTACHMENT_TYPE_PATH, path, null);
                    }
                }

                if (mSharedImageUriList != null && mSharedImageUriList.size() > 0) {
                    for (CharSequence cs : mSharedImageUriList) {
                        Uri uri = Uri.parse((String) cs);
                        // Each item goes by path, or by its content URI when no path resolves.
                        String path = Util.getPath(getBaseActivity(), uri);
                        if(path == null && uri.getScheme().equalsIgnoreCase("content")){
                            insertAttachment(ATTACHMENT_TYPE_URI, null, uri);
                        } else {
                            insertAttachment(ATTACHMENT_TYPE_PATH, path, null);
                        }
                    }
                }
                break;
        }

        mContentsView.addTextChangedListener(contentTextWatcher);
        // Receives text from the body editor, strips every image placeholder from it, and stores
        // the rest with saveClipboard. Each pass finds the prefix, the next "/" and the one after
        // it, and removes everything up to and including that second slash; "Hi P/7/ there", with
        // P the prefix, becomes "Hi  there". Text left empty after trimming is not stored.
        mContentsView.setMonitoringListener(new MonitoringEditText.OnMonitoringListener() {
            @Override
            public void onMonitor(MonitoringEditText editText, String inputText) {
                StringBuilder sb = new StringBuilder(inputText);
                int index = sb.indexOf("mobilegabiahiworkscid");
                while(index > -1){
                    int startIndex = sb.indexOf("/", index);
                    int endIndex = sb.indexOf("/", startIndex + 1);
                    if(index < endIndex){
                        sb.replace(index, endIndex + 1, "");
                    }
                    index = sb.indexOf("mobilegabiahiworkscid");
                }

                String copyText = sb.toString().trim();
                LogUtil.Logi("수정한 copy text = " + copyText);
                if(copyText.length() > 0){
                    editText.saveClipboard(copyText);
                }
            }
        });
        // The loading screen shown since onCreateView ends here, or in init's network error
        // handler.
        hideLoadingScreen();
    }

    /**
     * Puts an inline image placeholder, prefix plus "/<seq>/", in place of the current selection
     * while the image uploads. A newline is added after it when other text follows on the same
     * line. The placeholder is coloured white and the span saved by sequence so
     * replaceImageNoInContent can remove it, and the cursor moves past it.
     */
    private void insertImageNoInContent(long mFileSeqNo) {
        int selectStart = mContentsView.getSelectionStart();
        int selectEnd = mContentsView.getSelectionEnd();
        int imageColor = Util.getColor(getBaseActivity(), android.R.color.white);
        SpannableStringBuilder contentBuilder = (SpannableStringBuilder) mContentsView.getEditableText();
        // 현재 커서위치에 img seq를 replace

        String replaceStr = String.format("mobilegabiahiworkscid/%d/", mFileSeqNo);
        contentBuilder.replace(selectStart, selectEnd, replaceStr);
        // The sequence number makes the placeholder unique, so the first match is the one just
        // inserted.
        int imgStartSelect = contentBuilder.toString().indexOf(replaceStr);
        int imgEndSelect = imgStartSelect + replaceStr.length();
        // Only when text follows the placeholder and that text does not already start with a
        // newline is a newline inserted, keeping the image on its own line.
        if(contentBuilder.length() > imgEndSelect){
            String postStr = contentBuilder.toString().substring(imgEndSelect);
            LogUtil.Logi("postStr =  " + postStr);
            if(postStr.length() > 0){
                if(postStr.indexOf("\n") != 0){
                    contentBuilder.insert(imgEndSelect, "\n");
                }
            }
        }
        String replacedText = contentBuilder.subSequence(selectStart, imgEndSelect).toString();
        LogUtil.Logi("replace str =  " + replacedText);
        // 삽입한 seq의 폰트 색상을 변경
        ForegroundColorSpan imageColorSpan = new ForegroundColorSpan(imageColor);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from taking on the colour.
        contentBuilder.setSpan(imageColorSpan, selectStart, imgEndSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (imageInContentSpan == null) {
            imageInContentSpan = new HashMap<>();
        }
        imageInContentSpan.put(mFileSeqNo, imageColorSpan);

        mContentsView.setSelection(imgEndSelect);
    }

    /**
     * Substring match: an entry matches any address containing its text anywhere, so an entry
     * equal to a domain matches every address at that domain.
     */
    private boolean isInWhiteList(String targetAddress) {
        for (ApprovalWhiteList w : whiteList) {
            if (targetAddress.contains(w.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether the policy named by option applies to this mail. Only the To field is
     * checked, not CC or BCC. The domain test matches the domain or its sub-domains. mAttachments
     * counts list attachments only, so inline images do not trigger the file options. An empty
     * domain or an unknown option, the empty default included, gives false.
     */
    private boolean isUsedOption(String option) {
        String userDomain = pref.getString("pref_domain", "");
        if (userDomain.length() == 0) {
            return false;
        }
        Rfc822Token[] toList = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());
        // Every case scans only the To tokens, so an empty To field makes each option false. For a
        // To address outside the user's domain and not whitelisted, EXT is true, and EXT_FILE is
        // true only when a tile is attached.
        switch (option) {
            case "EXT":
                for (Rfc822Token to : toList) {
                    if (!isInDomain(to.getAddress(), userDomain) && !isInWhiteList(to.getAddress())) {
                        return true;
                    }
                }
                break;
            case "EXT_FILE":
                for (Rfc822Token to : toList) {
                    if (!isInDomain(to.getAddress(), userDomain) && !isInWhiteList(to.getAddress())) {
                        if (mAttachments.size() > 0) {
                            return true;
                        }
                    }
                }
                break;
            // ALL_FILE ignores domains: with at least one tile, any To address missing from the
            // whitelist makes it true. ALL drops the attachment condition.
            case "ALL_FILE":
                if (mAttachments.size() > 0) {
                    for (Rfc822Token to : toList) {
                        if (!isInWhiteList(to.getAddress())) {
                            return true;
                        }
                    }
                }
                break;
            case "ALL":
                for (Rfc822Token to : toList) {
                    if (!isInWhiteList(to.getAddress())) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Approval and secure sending share the same option rules and differ only in the preference
     * holding the option.
     */
    private boolean needApprove() {
        String option = pref.getString("pref_user_approval_option", "");
        return isUsedOption(option);
    }

    private boolean needSecure() {
        String option = pref.getString("pref_user_secure_option", "");
        return isUsedOption(option);
    }

    /**
     * Taps are ignored while the tile's progress bar is visible, that is, while its upload or
     * delete request is in flight. Otherwise the user confirms and sendRemoveAttachment does the
     * work with UI updates.
     */
    private void removeAttachment(final View view) {
        if (view.findViewById(R.id.attach_progress_bar).getVisibility() == View.VISIBLE) {
            return;
        }
        final Object tag = view.getTag();
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.do_you_want_to_delete_attachment))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRemoveAttachment(tag, false, view);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();

    }

    /**
     * Removes the first placeholder carrying this number from the body and leaves the cursor where
     * it was. It is used when an inline upload fails, before any ImageSpan exists.
     */
    private void removeimageNoInContent(long fileSeqNo) {
        String replaceStr = String.format("mobilegabiahiworkscid/%d/", fileSeqNo);
        String contentStr = mContentsView.getText().toString();
        int removeStartIndex = contentStr.indexOf(replaceStr);
        int removeEndIndex;
        if (removeStartIndex > -1) {
            removeEndIndex = removeStartIndex + replaceStr.length();
            SpannableStringBuilder builder = (SpannableStringBuilder) mContentsView.getEditableText();
            builder.replace(removeStartIndex, removeEndIndex, "");
            mContentsView.setSelection(removeStartIndex);
        }
    }


    /**
     * Shows an uploaded inline image: decodes its file at 80% of the screen width and lays an
     * ImageSpan over the placeholder at startIndex; on a 1080 px screen the bitmap width is 864.
     * attachment.no must already hold the server number, because the end index is computed from
     * it. The watcher is detached during setText, since replacing the whole text would otherwise
     * look like deleting image spans and trigger server deletes.
     */
    final void replaceImageInContent(SimpleAttachment attachment, int startIndex) {
        // startIndex is -1 when the placeholder no longer exists, for example when the user
        // deleted it during the upload, and then nothing is drawn.
        if(attachment.filePath == null || startIndex == -1){
            return;
        }
        mContentsView.removeTextChangedListener(contentTextWatcher);
        String replaceStr = String.format("mobilegabiahiworkscid/%d/", attachment.no);
        int endIndex = startIndex + replaceStr.length();
        DisplayMetrics metrics = getBaseActivity().getResources().getDisplayMetrics();

        Bitmap bitmap = Util.loadBitmapFromFile(attachment.filePath, (int) (metrics.widthPixels * 0.8), 0);

        SpannableStringBuilder builder = (SpannableStringBuilder) mContentsView.getEditableText();
        builder.setSpan(new ImageSpan(getBaseActivity(), bitmap),
                startIndex,
                endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContentsView.setText(builder);

        mContentsView.setSelection(endIndex);

        mContentsView.addTextChangedListener(contentTextWatcher);
    }

    /**
     * Renames a placeholder from its local sequence to the server number, for example prefix/4/ to
     * prefix/1234/, and removes the colour span that covered it. It returns the placeholder's
     * start for replaceImageInContent, or -1 when it is no longer in the body.
     */
    final int replaceImageNoInContent(long mFileSeqNo, long mNewFileSeqNo) {
        String replaceStr = String.format("mobilegabiahiworkscid/%d/", mFileSeqNo);
        String contentStr = mContentsView.getText().toString();
        int replaceStartIndex = contentStr.indexOf(replaceStr);
        int replaceEndIndex;
        if (replaceStartIndex > -1) {
            String newReplaceStr = String.format("mobilegabiahiworkscid/%d/", mNewFileSeqNo);
            replaceEndIndex = replaceStartIndex + replaceStr.length();
            SpannableStringBuilder builder = (SpannableStringBuilder) mContentsView.getEditableText();
            builder.replace(replaceStartIndex, replaceEndIndex, newReplaceStr);

            // 이전에 삽입한 seq의 span을 제거
            builder.removeSpan(imageInContentSpan.get(mFileSeqNo));
            imageInContentSpan.remove(mFileSeqNo);
        }
        return replaceStartIndex;
    }

    /**
     * Send path for managed accounts. checkEmptyValue runs with the real sendType so its
     * empty-title dialog can re-enter here. A normal send shows the secure prompt only when the
     * secure policy applies to this mail; a secure send always shows it. Each accepted prompt
     * leads to the approval prompt when approval applies, and the final call carries the secure
     * and approval flags. Cancelling any prompt ends the send.
     */
    private void sendMail(int sendType) {
        if (!checkEmptyValue(false, sendType)) {
            return;
        }
        switch (sendType) {
            case ID_NORMAL_SEND:
                if (needSecure()) {
                    showSecureAlert(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (needApprove()) {
                                showApprovalAlert(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendMail(false, true, true);
                                    }
                                });
                            } else {
                                sendMail(false, true, false);
                            }
                        }
                    });
                } else {
                    if (needApprove()) {
                        showApprovalAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendMail(false, false, true);
                            }
                        });
                    } else {
                        sendMail(false, false, false);
                    }
                }
                break;
            case ID_SECURE_SEND:
                showSecureAlert(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (needApprove()) {
                            showApprovalAlert(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendMail(false, true, true);
                                }
                            });
                        } else {
                            sendMail(false, true, false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Confirmation for a mail that needs approval; only the positive button runs the listener.
     */
    private void showApprovalAlert(DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.approve_mail)
                .setMessage(R.string.need_approve_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.approve, onClickListener)
                .show();
    }

    /**
     * The secure-mail message is filled from the stored secure settings: password, count and
     * expiry days, the last defaulting to 30.
     */
    private void showSecureAlert(DialogInterface.OnClickListener onClickListener) {
        String msg = String.format(getString(R.string.need_secure_message),
                pref.getString("pref_user_secure_setting_password", ""),
                pref.getInt("pref_user_secure_setting_count", 0),
                pref.getInt("pref_user_secure_setting_expire_date", 30));
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.secure_mail)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.send, onClickListener)
                .show();
    }

    /**
     * Removes an attachment in one of two ways. An Attachment from the source mail is dropped only
     * locally: its part leaves attachPartList, mOriginalAttach is rebuilt, and the tile found
     * through the sequence stored under R.id.attach_file_name is removed. A SimpleAttachment is
     * deleted on the server by its number, and the tile and size total are updated only when the
     * request succeeds. skipUi is true when contentTextWatcher removes an inline image, which has
     * no tile and passes a null view.
     */
    private void sendRemoveAttachment(Object tag, final boolean skipUi, final View view) {
        if (tag instanceof Attachment) {
            if (attachPartList == null || attachPartList.size() < 1) {
                return;
            }
            Attachment att = (Attachment) tag;
            // remove returns false when the part is not listed, for example after an earlier
            // removal, and then nothing else changes.
            if (attachPartList.remove(att.part)) {
                mOriginalAttach = Util.join(attachPartList, ",");
                if (view != null) {
                    long fileSeq = (long) view.getTag(R.id.attach_file_name);
                    final View v = mAttachments.get(fileSeq);
                    if (v != null) {
                        mAttachContainerView.removeView(v);
                        mAttachments.remove(fileSeq);
                        refreshAttachContainer();
                    }
                }
            }
            return;
        }
        final SimpleAttachment simple = (SimpleAttachment) tag;
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (!skipUi) {
                    final View v = mAttachments.get(simple.fileSeq);
                    if (v != null) {
                        mAttachContainerView.removeView(v);
                        mAttachments.remove(simple.fileSeq);
                        mTotalSize -= simple.size;
                        refreshAttachContainer();
                    }
                }
            }
        };
        // On failure the tile goes back to showing its name so the user can retry; the attachment
        // stays listed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!skipUi) {
                    final View v = mAttachments.get(simple.fileSeq);
                    v.findViewById(R.id.attach_file_name).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
                }
                Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        };
        // The name is hidden and the progress bar shown while the delete runs, which also makes
        // removeAttachment ignore further taps.
        if (!skipUi) {
            view.findViewById(R.id.attach_file_name).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.attach_progress_bar).setVisibility(View.VISIBLE);
        }
        DeleteAttachRequest request = new DeleteAttachRequest(
                getBaseActivity(),
                listener,
                errorListener);
        request.setParameter(simple.no);
        // Tagging the request with the fragment allows the queue to find this fragment's requests
        // by tag.
        request.setTag(MailWriteFragment.this);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Keeps inline images and their server files in step with body edits. beforeTextChanged
     * deletes the server copy of any image whose span the edit overwrites, onTextChanged keeps
     * placeholders on lines of their own, and afterTextChanged marks the compose data as changed.
     */
    TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Pure insertions replace nothing, so they cannot remove an image.
            if (count < 1) {
                return;
            }
            int stop = start + count;
            Editable builder = mContentsView.getEditableText();
            ImageSpan[] spans = builder.getSpans(start, stop, ImageSpan.class);
            for (ImageSpan span : spans) {
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                // Only spans that truly overlap the replaced range count. getSpans also returns
                // spans that merely touch its ends.
                if (spanStart < stop && spanEnd > start) {
                    String beforeChangedText = s.toString();
                    beforeChangedText = beforeChangedText.substring(start, stop);
                    String id = null;
                    //기존 삽입 이미지인 경우
                    if (!beforeChangedText.contains("mobilegabiahiworkscid")) {
                        if (imagesInContent == null) {
                            return;
                        }
                        String[] beforeSplit = beforeChangedText.split("/");
                        if (beforeSplit.length < 4) {
                            return;
                        }
                        String changedFileName = beforeSplit[2];
                        Set<String> imageKeySet = imagesInContent.keySet();
                        Iterator it = imageKeySet.iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            Object value = imagesInContent.get(key);
                            if (!(value instanceof Attachment)) {
                                continue;
                            }
                            Attachment attachment = (Attachment) value;
                            if (changedFileName.equals(attachment.cid)) {
                                id = attachment.part;
                                break;
                            }
                        }
                    } else {
                        // A new-image placeholder carries its key between the first and last
                        // slash: "P/1234/" gives "1234", which after a successful upload is the
                        // server number used as key in imagesInContent.
                        int startIndex = beforeChangedText.indexOf("/");
                        int endIndex = beforeChangedText.lastIndexOf("/");
                        if(startIndex > -1 && endIndex > -1 && startIndex < endIndex){
                            id = beforeChangedText.substring(startIndex + 1, endIndex);
                        }
                    }

                    // An edit whose image cannot be resolved ends the scan, so remaining spans in
                    // the same edit are not checked.
                    if (id == null) {
                        return;

                    }
                    Object object = imagesInContent.get(id);
                    if (object == null) {
                        return;
                    }
                    sendRemoveAttachment(object, true, null);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 이미지 자리표시 문자열의 앞뒤에 줄바꿈을 넣는다
            String beforeChangedText = s.subSequence(0, start).toString();
            // Inserting from inside onTextChanged fires this watcher again. The nested call finds
            // the newline already there and adds nothing, which ends the recursion.
            int moveFocusOffset = 1;
            if (beforeChangedText.length() > 0) {
                // Case 1: the text before the edit ends exactly at a placeholder's closing slash.
                // Typing "x" right after "P/3/" inserts a newline at the edit point, giving
                // "P/3/\nx".
                int beforeCidEndIndex = beforeChangedText.lastIndexOf("mobilegabiahiworkscid");
                if (beforeCidEndIndex > -1) {
                    int afterCidStartIndex = beforeChangedText.indexOf("/", beforeCidEndIndex);
                    int afterCidEndIndex = beforeChangedText.indexOf("/", afterCidStartIndex + 1);
                    if (afterCidStartIndex > -1 && afterCidEndIndex > -1) {
                        if (afterCidEndIndex + 1 == beforeChangedText.length()) {
                            String afterCidPostText = s.toString().substring(start);
                            if (!afterCidPostText.startsWith("\n")) {
                                mContentsView.getEditableText().insert(start, "\n");
                            }
                        }
                    }
                }
            }

            // Case 2: a placeholder somewhere after the edit point not preceded by a newline gets
            // one in front, and the cursor moves one place to stay after the typed text.
            int startCidPlaceStringIndex = s.toString().indexOf("mobilegabiahiworkscid", start);
            if (startCidPlaceStringIndex > 0) {
                String beforeCidPreText = s.subSequence(startCidPlaceStringIndex - 1, startCidPlaceStringIndex).toString();
                int beforePreTextPreLineIndex = beforeCidPreText.indexOf("\n");
                if (beforePreTextPreLineIndex == -1) {
                    mContentsView.getEditableText().insert(startCidPlaceStringIndex, "\n");
                    mContentsView.setSelection(start + moveFocusOffset);
                }
            }

            int tabletFocusOffset = 1;
            if (beforeChangedText.length() > 0) {
                // Cases 3 and 4 do the same for draft placeholders, whose text ends with
                // "end_app_cid", and for text containing "app_cid_img_view".
                int beforeTabletCidEndIndex = beforeChangedText.lastIndexOf("end_app_cid");
                if (beforeTabletCidEndIndex > -1) {
                    int afterTabletCidEndIndex = beforeTabletCidEndIndex + "end_app_cid".length();
                    if (afterTabletCidEndIndex == beforeChangedText.length()) {
                        String tabletCidPostText = s.toString().substring(start);
                        if (!tabletCidPostText.startsWith("\n")) {
                            mContentsView.getEditableText().insert(start, "\n");
                        }
                    }
                }
            }

            int startPreCidPlaceStringIndex = s.toString().indexOf("app_cid_img_view", start);
            if (startPreCidPlaceStringIndex > 0) {
                String beforeTabletCidPreText = s.subSequence(startPreCidPlaceStringIndex - 1, startPreCidPlaceStringIndex).toString();
                int beforeTabletCidPreTextPreLineIndex = beforeTabletCidPreText.indexOf("\n");
                if (beforeTabletCidPreTextPreLineIndex == -1) {
                    mContentsView.getEditableText().insert(startPreCidPlaceStringIndex, "\n");
                    mContentsView.setSelection(start + tabletFocusOffset);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
        }
    };

    /**
     * Starts the camera with a fresh output file named IMG_ plus a yyyyMMdd_HHmmss timestamp and
     * .jpg. From API 23 it stops after requesting storage, then camera permission, one at a time;
     * onRequestPermissionsResult calls it again after each grant, so two grants may be needed
     * before the camera opens.
     */
    private void takeCameraAction() {
        String filePath = "IMG_";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        filePath = filePath.concat(timeStamp);
        File mediaFile;

        if (Build.VERSION.SDK_INT >= 23) {
            int writePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA);
                return;
            }

            int cameraPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                return;
            }
        }

        // The file goes into a DCIM subfolder of external storage when it is mounted, otherwise
        // into the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Solvemex");
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdir();
            }
            mediaFile = new File(externalFilesDir.getPath(), filePath + ".jpg");
        } else {
            mediaFile = new File(getBaseActivity().getFilesDir(), filePath + ".jpg");
        }

        // Stored before launch because the camera returns no path; onActivityResult passes it to
        // the crop step and then to the upload.
        mUploadFilePath = mediaFile.getAbsolutePath();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Up to API 19 a file URI is handed to the camera; later versions use the FileProvider
        // authority, since newer platforms reject file URIs passed to other apps.
        if (Build.VERSION.SDK_INT <= 19) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
        } else {
            Uri uri = FileProvider.getUriForFile(getContext(), "kr.co.solvemex.mobile.provider", mediaFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        // Without an app that handles the capture intent, nothing is launched.
        if (cameraIntent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }

    private void takeFileExplorerAction() {
        Util.takeFileExplorerAction(getActivity());
    }

    /**
     * Needs storage permission from API 23; the picker returns its chosen paths as a string list
     * under "data".
     */
    private void takeGalleryAction() {
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY);
                return;
            }
        }

        Intent intent = new Intent(getBaseActivity(), ImageSelectActivity.class);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Lets the user choose the attachment source. The dialog items follow the order of the
     * choose_file_source_list array, and isCid must be set before the action starts because
     * insertAttachment reads it only when the result comes back.
     */
    private void uploadFile() {
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.choose_file_source)
                .setItems(R.array.choose_file_source_list,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: // camera
                                        isCid = false;
                                        takeCameraAction();
                                        break;
                                    case 1: // photo gallery
                                        isCid = false;
                                        takeGalleryAction();
                                        break;
                                    case 2: // file explorer
                                        isCid = false;
                                        takeFileExplorerAction();
                                        break;
                                    case 3: // insert image in content
                                        isCid = true;
                                        takeGalleryAction();
                                        break;
                                }
                            }
                        })
                .create().show();
    }

    /**
     * One progress dialog shared by all inline uploads. It is created once and hidden, not
     * dismissed, when the last of them finishes.
     */
    ProgressDialog imageUploadDialog;

    /**
     * Validates and uploads one file. It resolves name and size from the path or the content URI,
     * rejects empty files and files over 10 MB, queues the upload task, then shows the file either
     * as an inline placeholder with the blocking progress dialog or as a tile with a progress bar.
     * The task's onPostExecute runs on the main thread after this method returns, so the tile or
     * inline entry added below always exists when the result is handled.
     */
    public void insertAttachment(final int attachmentType, final String path, final Uri uri) {

        if (attachmentType == ATTACHMENT_TYPE_PATH && path == null) {
            return;
        } else if (attachmentType == ATTACHMENT_TYPE_URI && uri == null) {
            return;
        }

        if (insertAttachmentTask == null) {
            insertAttachmentTask = new ArrayList<>();
        }

        // The number is taken before the checks below, so a rejected file leaves a gap in the
        // sequence.
        final long seq = mFileSeq.addAndGet(1);
        String fileName = "";
        long fileSize = 0;
        File attachFile = null;


        switch (attachmentType) {
            case ATTACHMENT_TYPE_PATH:
                File file = new File(path);
                fileName = file.getName();
                fileSize = file.length();
                attachFile = file;
                break;
            case ATTACHMENT_TYPE_URI:
                // DISPLAY_NAME and SIZE come from the provider. A cursor error or a null cursor
                // aborts without adding anything.
                String[] columns = { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE };
                ContentResolver resolver = getBaseActivity().getContentResolver();
                Cursor cursor = resolver.query(uri, columns, null, null, null);
                if(cursor != null){
                    try {
                        if (cursor.moveToFirst()) {
                            fileName = cursor.getString(0);
                            fileSize = cursor.getInt(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // 파일 사이즈 정보를 얻어오지 못한경우 어태치먼트를 추가하지 않음.
                        return;
                    } finally {
                        cursor.close();
                    }
                } else {

                    // 파일 URI 정보를 얻어오지 못한경우 어태치먼트를 추가하지 않음.
                    return;
                }
                break;
        }

        // File.length() returns 0 for a missing file as well as an empty one, so both end here.
        if(fileSize == 0){

            // 파일 사이즈가 0인 경우 어태치먼트를 추가하지 않음.
            return;
        }

        final SimpleAttachment attachment = new SimpleAttachment(seq, fileName, fileSize);

        // The limit is 10 MiB, 10485760 bytes; 10485761 bytes is refused with the error dialog.
        if (fileSize > (1024 * 1024 * 10)) {
            AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
                    .setTitle(R.string.error)
                    .setMessage(getResources().getString(R.string.too_big_file, String.valueOf(10)))
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            alertDialog.show();
            return;
        }

        final File finalAttachFile = attachFile;

        final String finalFileName = fileName;
        final long finalFileSize = fileSize;
        // isCid is copied now because the user may choose another source before this upload
        // finishes.
        final boolean finalIsCid = isCid;
        final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InputStream inputStream = null;
                HttpURLConnection client = null;
                String outPut = "";
                String content;
                String in;
                try {
                    content = "{\"code\":\"\"}";
                    in = "";
                    int responseCode;
                    byte[] buffer = new byte[1024];
                    int len;
                    ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
                    Base64OutputStream b64 = new Base64OutputStream(new BufferedOutputStream(baoStream), Base64.DEFAULT);
                    switch (attachmentType) {
                        case ATTACHMENT_TYPE_PATH:
                            // 이미지를 로딩하고 임시파일로 만들어서
                            // 얘를 업로드 한 뒤에 다시 지워야 한다.
                            File f = finalAttachFile;
                            // Inline images from a path are shrunk to at most 800 px a side and
                            // saved to a temporary file, which is uploaded instead. The same
                            // makeTempFilePath call with the same path names the file deleted
                            // after success or rollback.
                            if (finalIsCid) {
                                Bitmap originalBitmap = Util.loadBitmapFromFile(path, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
                                String fullPath = Util.makeTempFilePath(getBaseActivity(), path);
                                File tempFile = Util.saveBitmapToFile(originalBitmap, fullPath);
                                f = tempFile;
                            }

                            inputStream = new BufferedInputStream(new BufferedInputStream(new FileInputStream(f)));
                            break;
                        case ATTACHMENT_TYPE_URI:
                            ContentResolver resolver = getBaseActivity().getContentResolver();
                            inputStream = resolver.openInputStream(uri);
                            break;
                    }

                    // The whole file is encoded in memory, which is why OutOfMemoryError is caught
                    // below.
                    while ((len = inputStream.read(buffer)) > 0) {
                        b64.write(buffer, 0, len);
                    }
                    // Closing the Base64OutputStream writes the final encoded bytes and padding;
                    // reading baoStream before close would lose the tail.
                    b64.flush();
                    b64.close();

                    byte[] bytes = baoStream.toByteArray();
                    String base64Content = new String(bytes);

                    // The Uri.Builder serves only to produce a percent-encoded form body, so the
                    // '+', '/', '=' and line breaks of the base64 text arrive intact.
                    Uri.Builder fileUploadParams = new Uri.Builder()
                            .appendQueryParameter("FILE_CONTENT", base64Content)
                            .appendQueryParameter("FILE_SIZE", String.valueOf(finalFileSize))
                            .appendQueryParameter("FILE_NAME", finalFileName)
                            .appendQueryParameter("SERIAL", mFileKey);

                    // append cid tag
                    fileUploadParams.appendQueryParameter("IS_CID", isCid ? "Y" : "N");
                    LogUtil.Logi("IS_CID : " + (isCid ? "Y" : "N"));

                    // When source-mail attachments are kept, the original mail number and the
                    // selected parts go with each upload.
                    if (mOriginalAttach != null && mOriginalAttach.length() > 0) {
                        fileUploadParams.appendQueryParameter("ORIGINAL_NO", String.valueOf(mOriginalNo));
                        fileUploadParams.appendQueryParameter("SELECTED_ORIGINAL_FILE", mOriginalAttach);
                        LogUtil.Logi("ORIGINAL_NO : " + mOriginalNo + "  SELECTED_ORIGINAL_FILE : " + mOriginalAttach);
                    }

                    // The endpoint follows the account type: the office-mail or webmail path on
                    // the API server.
                    String postUrl = MyVolley.API_SERVER;
                    if (pref.getBoolean("pref_use_office_mail", false)) {
                        postUrl = postUrl + "/OFFICEMAIL/" + "saveAttachFile";
                    } else {
                        postUrl = postUrl + "/WEBMAIL/" + "saveAttachFile";
                    }

                    URL url = new URL(postUrl);
                    client = (HttpURLConnection) url.openConnection();
                    client.setRequestMethod("POST");
                    client.setDoInput(true);
                    client.setDoOutput(true);
                    // Identity and tokens come from the stored login preferences as request
                    // headers.
                    client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    client.setRequestProperty("X-APP-ID", "officemobileapp");
                    client.setRequestProperty("X-HW-USERID", pref.getString("pref_user_id", ""));
                    client.setRequestProperty("X-HW-DOMAIN", pref.getString("pref_domain", ""));
                    client.setRequestProperty("X-HW-ACCESS-TOKEN", pref.getString("pref_access_token", ""));
                    client.setRequestProperty("X-HW-REQUEST-TOKEN", pref.getString("pref_request_token", ""));
                    OutputStream os = client.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(fileUploadParams.build().getEncodedQuery());

                    writer.flush();
                    writer.close();
                    os.close();
                    responseCode = client.getResponseCode();
                    // The body is read only for HTTP 200; any other status keeps the empty-code
                    // default and ends as a failure.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // read response data
                        inputStream = client.getInputStream();
                        ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();
                        byte[] responsebuffer = new byte[1024];
                        int responsebufferLength;
                        while ((responsebufferLength = inputStream.read(responsebuffer, 0, responsebuffer.length)) != -1) {
                            boutputStream.write(responsebuffer, 0, responsebufferLength);
                        }
                        byte[] bArray = boutputStream.toByteArray();
                        in = new String(bArray);
                        content = in;
                    }
                    outPut = content;
                } catch (IOException e) {
                    outPut = "{\"code\":\"\"}";
                } catch (OutOfMemoryError e) {
                    outPut = "M100";
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (client != null) {
                        client.disconnect();
                    }
                }
                return outPut;
            }

            @Override
            protected void onPostExecute(String outPut) {
                // A detached fragment has no views or resources to update, so the result is
                // dropped.
                if (!isAdded()) {
                    return;
                }
                insertAttachmentTask.remove(this);
                if (finalIsCid) {
                    attachmentCount--;
                }
                LogUtil.Logi("outPut : " + outPut);
                JSONObject json;
                try {
                    json = new JSONObject(outPut);
                    String result = json.getString("code");
                    if ("0000".equals(result)) {
                        long no = json
                                .getJSONObject("result")
                                .getJSONObject("tempFile")
                                .getLong("no");
                        // Only tiles are in mAttachments; a null here means the sequence belongs
                        // to an inline image.
                        View fileView = mAttachments.get(seq);
                        if (fileView != null) {
                            fileView.findViewById(R.id.attach_file_name).setVisibility(View.VISIBLE);
                            fileView.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
                            ((SimpleAttachment) fileView.getTag()).no = no;
                            ((SimpleAttachment) fileView.getTag()).isUploading = false;
                            // 첨부파일 업로드가 마무리되었고 isUploading이 false로 바뀌었을 때 데이터에 변경이 생겨야함
                            ((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
                        } else {
                            if (imagesInContent != null) {
                                // For sequence 4 and server number 1234, key "4" is replaced by
                                // "1234", the body placeholder P/4/ becomes P/1234/, and an
                                // ImageSpan is laid over it. image.no is set before the runnable
                                // because replaceImageInContent computes the span end from it.
                                String key = String.valueOf(seq);

                                SimpleAttachment image = (SimpleAttachment) imagesInContent.get(key);
                                if (image != null) {
                                    // 기존 tmp file 삭제
                                    File f = new File(Util.makeTempFilePath(getBaseActivity(), path));
                                    if (f.exists()) {
                                        f.delete();
                                    }

                                    // 기존 key 삭제
                                    imagesInContent.remove(key);
                                    // no 변경
                                    image.no = no;
                                    image.isUploading = false;
                                    // 새로운 no로 key 추가
                                    imagesInContent.put(String.valueOf(no), image);

                                    // onPostExecute already runs on the main thread, so
                                    // runOnUiThread executes the runnable at once.
                                    getBaseActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            replaceImageInContent(image, replaceImageNoInContent(seq, no));
                                        }
                                    });
                                }
                            }
                        }
                    } else {

                        // 업로드 실패 시 SimpleAttachment 삭제
                        rollbackAttachment();

                        String message = getString(R.string.fail_attachment_upload);
                        // A server message in "mesg" replaces the generic failure text.
                        if (json.has("mesg")) {
                            message = json.getString("mesg");
                        }
                        new AlertDialog.Builder(getBaseActivity())
                                .setTitle(R.string.error)
                                .setMessage(message)
                                .setNegativeButton(R.string.ok, null)
                                .create().show();
                    }
                } catch (JSONException e) {

                    // 업로드 실패 시 SimpleAttachment 삭제
                    rollbackAttachment();

                    if ("M100".equals(outPut)) {
                        new AlertDialog.Builder(getBaseActivity())
                                .setTitle(R.string.error)
                                .setMessage(getResources().getString(R.string.out_of_memory))
                                .setNegativeButton(R.string.ok, null)
                                .create().show();
                    }
                }

                // Tile uploads leave the count unchanged, so they also reach this check; it closes
                // the dialog only when no inline upload is pending.
                if (attachmentCount < 1) {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUploadDialog != null && imageUploadDialog.isShowing()) {
                                try {
                                    imageUploadDialog.hide();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                }

                // Only the upload of the camera or crop file deletes it, matched by path, and the
                // field is cleared so later uploads do not touch it.
                if (mUploadFilePath != null && mUploadFilePath.length() > 0 && mUploadFilePath.equals(path)) {
                    File file = new File(mUploadFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mUploadFilePath = null;
                } // Camera에서 생성된 임시파일 삭제, 업로드 후 지워야 함.
            }

            // Undoes a failed upload. An inline image loses its placeholder, its map entry and its
            // temporary file; a tile is removed and its size subtracted from the total.
            private void rollbackAttachment() {
                if (imagesInContent != null && imagesInContent.containsKey(String.valueOf(seq))) {
                    removeimageNoInContent(seq);
                    imagesInContent.remove(String.valueOf(seq));
                    File f = new File(Util.makeTempFilePath(getBaseActivity(), path));
                    if (f.exists()) {
                        f.delete();
                    }
                } else {
                    final View v = mAttachments.get(seq);
                    if (v != null) {
                        mAttachContainerView.removeView(v);
                        mTotalSize -= ((SimpleAttachment) v.getTag()).size;
                        mAttachments.remove(seq);
                        refreshAttachContainer();
                    }
                }
            }
        };

        // execute() runs on AsyncTask's serial executor, so several uploads proceed one after
        // another.
        insertAttachmentTask.add(task);
        task.execute();

        // isCid가 활성화되어 있으면 첨부 목록에 안붙이고 본문에 cid와 함께 추가
        if (isCid) {
            // The original file, not the shrunk copy, is decoded later for the ImageSpan.
            attachment.filePath = attachFile.getAbsolutePath();
            if (imagesInContent == null) {
                imagesInContent = new HashMap<>();
            }

            // Keyed by the local sequence until the upload returns the server number.
            imagesInContent.put(String.valueOf(attachment.fileSeq), attachment);
            insertImageNoInContent(attachment.fileSeq);


            // progress dialog의 카운트를 증가 시켜주고 이미지 업로드 스레드 종료 후에 뺴준다.
            attachmentCount++;

            // 본문 이미지 업로드 시 프로그레스바 표시
            if (imageUploadDialog == null) {
                imageUploadDialog = new ProgressDialog(getBaseActivity());
                imageUploadDialog.setMessage(getString(R.string.upload_image_in_content));
                imageUploadDialog.setCancelable(false);
            }

            if (!imageUploadDialog.isShowing()) {
                imageUploadDialog.show();
            }

            return;
        }

        // A child already present at the index equal to the tile count is reused; otherwise a new
        // tile is inflated and appended.
        View attachView = mAttachContainerView.getChildAt(mAttachments.size());
        if (attachView == null) {
            attachView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_attach_thumbnail,
                    mAttachContainerView,
                    false);
            mAttachContainerView.addView(attachView);
        }

        Bitmap bitmap = null;
        // A preview is drawn only for a file with a path and an image file name; other files get
        // the type icon from getThumbnail.
        if (attachFile != null && Util.isImage(fileName)) {
            bitmap = Util.loadBitmapFromFile(
                    attachFile.getAbsolutePath(),
                    getResources().getDimensionPixelSize(R.dimen.mail_read_thumbnail_width),
                    0);
        }

        if (bitmap == null) {
            ImageView imageView = (ImageView) attachView.findViewById(R.id.thumbnail_img);
            imageView.setImageResource(getThumbnail(fileName));
        } else {
            ImageView imageView = (ImageView) attachView.findViewById(R.id.thumbnail_img);
            imageView.setImageBitmap(bitmap);
        }
        // Sizes are shown in KB rounded to nearest: 1536 bytes shows as 2 KB, 511 bytes as 0 KB.
        long size = Math.round(fileSize / 1024f);
        TextView textView = (TextView) attachView.findViewById(R.id.attach_file_size);
        textView.setText(String.format("%1$sKB", Util.formatNumber(size)));
        TextView fileNameView = (TextView) attachView.findViewById(R.id.attach_file_name);
        fileNameView.setText(fileName);
        // The name stays hidden and the progress bar visible until onPostExecute reports the
        // upload done.
        fileNameView.setVisibility(View.INVISIBLE);
        attachView.findViewById(R.id.attach_progress_bar).setVisibility(View.VISIBLE);
        mTotalSize += attachment.size;

        attachView.setTag(attachment);

        attachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachment(v);
            }
        });
        mAttachments.put(seq, attachView);
        refreshAttachContainer();
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // The attachment item is always added. Unmanaged accounts get a single send icon; managed
        // accounts get text items for normal and secure sending.
        List<SimpleMenu> simpleMenus = super.getMenuItems();
        simpleMenus.add(new SimpleMenu(ID_ATTACHMENT,"", R.drawable.p82_attachment));
        if (!pref.getBoolean("pref_is_managed", false)) {
            simpleMenus.add(new SimpleMenu(ID_SEND,"", R.drawable.p82_send));
        } else {
            simpleMenus.add(new SimpleMenu(ID_NORMAL_SEND,getString(R.string.normal_mail_send), 0, true));
            simpleMenus.add(new SimpleMenu(ID_SECURE_SEND, getString(R.string.secure_mail_send), 0, true));
        }
        return simpleMenus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menu) {
                switch (menu.id) {
                    case ID_ATTACHMENT:
                        uploadFile();
                        break;
                    // The plain send skips the secure and approval checks and goes straight to the
                    // three-argument sendMail.
                    case ID_SEND:
                        sendMail(false, false, false);
                        break;
                    case ID_NORMAL_SEND:
                    case ID_SECURE_SEND:
                        sendMail(menu.id);
                        break;

                }
            }
        };
    }

    /**
     * Reads all whitelist rows through ORMLite. The helper is released in finally, pairing every
     * getHelper with a release; a SQLException yields null.
     */
    private List<ApprovalWhiteList> getApprovalWhiteList() {
        DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
        try {
            Dao<ApprovalWhiteList, Long> dao = helper.getDao(ApprovalWhiteList.class);
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    @Override
    public void init() {
        super.init();

        makeThumbnailMap();

        mMailNo = this.getArguments().getLong("MAIL_NO");
        mSharedText = this.getArguments().getString("MAIL_SHARED_TEXT");
        mSharedImageUri = this.getArguments().getString("MAIL_SHARED_FILE_URI");
        mSharedImageUriList = this.getArguments().getCharSequenceArrayList("MAIL_SHARED_FILE_URI_LIST");
        mWriteMode = this.getArguments().getString("MAIL_WRITE_MODE");
        if (mWriteMode == null) {
            mWriteMode = "SEND";
        }

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCCBCCBox.getLayoutParams();
        // Posted so the block has been laid out and getHeight is real. The block starts hidden at
        // a top margin of minus its height, and each frame interpolates between the stored start
        // and target margins: from -240 to 0 at interpolated time 0.5 the margin is -120.
        mCCBCCBox.post(new Runnable() {
            @Override
            public void run() {
                mCCBCCBoxOriginalHeight = mCCBCCBox.getHeight();
                params.topMargin = mCCBCCBoxCurrentMargin = -mCCBCCBoxOriginalHeight;
                mCCBCCBoxAnimation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        params.topMargin = (int) (mCCBCCBoxCurrentMargin + (mCCBCCBoxDestMargin - mCCBCCBoxCurrentMargin) * interpolatedTime);
                        mCCBCCBox.setLayoutParams(params);
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
            }
        });

        switch (mWriteMode) {
            case "FORWARD":
                this.getBaseActivity().setTitle(getString(R.string.write_forward));
                break;
            case "REPLY":
                this.getBaseActivity().setTitle(getString(R.string.write_reply));
                break;
            case "REPLYALL":
                this.getBaseActivity().setTitle(getString(R.string.write_reply_all));
                break;
            case "SEND":
            default:
                this.getBaseActivity().setTitle(getString(R.string.write_mail));
                break;
        }

        if(mWriteMode.equals("REPLYALL")) {
            mCCBCCUnfoldView.setChecked(true);
        }

        whiteList = getApprovalWhiteList();

        // Modes other than SEND look the source mail up by id in the local database on a pool
        // thread, and only when it is not stored there request it from the server; both routes end
        // in handleMailData.
        if(mWriteMode.equals("SEND")) {
            setMail(null);
            handleMailData(null);
        } else {
            if(mMailNo == 0){
                mMailNo = this.getArguments().getLong("MAIL_ORIGINAL_NO");
            }
            new AsyncTask<Void, Void, Mail>() {
                @Override
                protected Mail doInBackground(Void... params) {
                    DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                    Mail mail;
                    try {
                        Dao<Mail, Long> mailDao = helper.getDao(Mail.class);
                        mail = mailDao.queryForId(mMailNo);
                        return mail;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Mail mail) {
                    if (mail != null) {
                        handleMailData(mail);
                    } else {
                        Response.Listener listener = new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleMailData((Mail) response);
                            }
                        };
                        Response.ErrorListener error = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Toast.makeText(getBaseActivity(), R.string.many_people_are_using_inbox, Toast.LENGTH_SHORT).show();
                                hideLoadingScreen();

                            }
                        };
                        MailReadRequest request = new MailReadRequest(getBaseActivity(), listener, error);
                        request.setParameter(mMailNo, null, false, null);
                        request.setTag(MailWriteFragment.this);
                        MyVolley.getRequestQueue().add(request);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fills the form from the source mail, or from the arguments when it is null. It builds the
     * sender list, resets the attachment state, recreates the file key, and for FORWARD and
     * TEMPMAIL lists the source attachments. It then derives subject and recipients by mode,
     * restores drafts with their body, and shows the quoted original.
     */
    private void setMail(Mail theMail) {

        // The sender addresses are one newline-separated string in the application's local
        // preferences, not in pref; an empty string gives an empty spinner.
        final String fullSenderList = ((BaseApplication) getBaseActivity().getApplication()).getLocalPreference().getString("pref_sender_mail", "");
        List<String> separatedSenderList = new ArrayList<>();
        if (fullSenderList.length() > 0) {
            separatedSenderList.addAll(Arrays.asList(fullSenderList.split("\n")));
        }

        mSenderMailView.setAdapter(new SenderSpinnerAdapter(getBaseActivity(), separatedSenderList));
        mAttachments = new HashMap<>();
        mFileSeq = new AtomicInteger();
        mFileKey = Util.getFileKey();

        Mail mail = theMail;

        if (mWriteMode.equals("FORWARD") || mWriteMode.equals("TEMPMAIL")) { // 전달하기의 경우 attach도 붙여 넣는다.
            attachPartList = new ArrayList<>();
            if (mail != null && mail.isAttach) {
                for (Attachment attachment : mail.attachments) {
                    // Every part, inline images included, goes into attachPartList, so
                    // mOriginalAttach also carries inline images of the source mail. Those with a
                    // cid are kept only in imagesInContent and get no tile.
                    attachPartList.add(attachment.part);
                    // 본문 내 이미지를 다시 설정
                    if(attachment.cid != null){
                        if(imagesInContent == null){
                            imagesInContent = new HashMap<>();
                        }
                        imagesInContent.put(attachment.part, attachment);
                        // cid가 있으면 첨부 목록에서 제외시킨다.
                        continue;
                    }
                    long seq = mFileSeq.addAndGet(1);
                    View attachView = mAttachContainerView.getChildAt(mAttachments.size());
                    if (attachView == null) {
                        attachView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.view_attach_thumbnail,
                                mAttachContainerView,
                                false);
                        mAttachContainerView.addView(attachView);
                    }
                    ImageView imageView = (ImageView) attachView.findViewById(R.id.thumbnail_img);
                    imageView.setImageResource(getThumbnail(attachment.fileName));
                    TextView fileNameView = (TextView) attachView.findViewById(R.id.attach_file_name);
                    fileNameView.setText(attachment.fileName);

                    long size = Math.round(attachment.size / 1024f);
                    TextView sizeView = (TextView) attachView.findViewById(R.id.attach_file_size);
                    sizeView.setText(String.format("%1$sKB", Util.formatNumber(size)));

                    mTotalSize += attachment.size;
                    attachView.setTag(attachment);
                    // The sequence is stored on the tile under R.id.attach_file_name so
                    // sendRemoveAttachment can find the map entry for an Attachment tag.
                    attachView.setTag(R.id.attach_file_name, seq);

                    attachView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAttachment(v);
                        }
                    });
                    mAttachments.put(seq, attachView);
                    refreshAttachContainer();
                }
            }
            mOriginalAttach = Util.join(attachPartList, ",");
        }

        String subject = null, to = null, cc = null, bcc = null;
        switch (mWriteMode) {
            case "FORWARD":
            case "REPLY":
            case "REPLYALL":
            case "SEND":
                if (mail == null) {
                    // With no source mail, recipients handed over by the caller through
                    // MAIL_RECEIVER_LIST fill the To field.
                    to = this.getArguments().getString("MAIL_RECEIVER_LIST");
                } else {
                    mOriginalNo = mail.no;
                    subject = mail.subject;
                    List<String> toList = new ArrayList<>();
                    List<String> ccList = new ArrayList<>();

                    switch (mWriteMode) {
                        case "FORWARD":
                            break;
                        case "REPLY":
                            toList.add(mail.from);
                            break;
                        case "REPLYALL":
                            // Reply-all drops the user's own addresses by comparing the address
                            // parts of the sender list with From, To and CC. If the sender list is
                            // A and the mail came from B to A and C with CC D, To becomes B and C
                            // and CC becomes D. With an empty sender list nobody is added.
                            String userAddressList = fullSenderList.replace("\n", ", ");
                            if (userAddressList.length() > 0) {
                                Set<String> userAddressSet = new HashSet<>();
                                Rfc822Token[] me = Rfc822Tokenizer.tokenize(userAddressList);
                                for (Rfc822Token token : me) {
                                    userAddressSet.add(token.getAddress());
                                }
                                Rfc822Token[] fromTokens = Rfc822Tokenizer.tokenize(mail.from);
                                for (Rfc822Token token : fromTokens) {
                                    if (!userAddressSet.contains(token.getAddress())) {
                                        toList.add(token.toString());
                                    }
                                }
                                Rfc822Token[] toTokens = Rfc822Tokenizer.tokenize(mail.to);
                                for (Rfc822Token token : toTokens) {
                                    if (!userAddressSet.contains(token.getAddress())) {
                                        toList.add(token.toString());
                                    }
                                }
                                Rfc822Token[] ccTokens = Rfc822Tokenizer.tokenize(mail.cc);
                                for (Rfc822Token token : ccTokens) {
                                    if (!userAddressSet.contains(token.getAddress())) {
                                        ccList.add(token.toString());
                                    }
                                }
                            }
                            break;
                    }
                    to = Util.join(toList, ",");
                    cc = Util.join(ccList, ",");

                    // For every mode with a source mail, all of its parts are recorded as the
                    // original attachments sent along.
                    if (mail.isAttach) {
                        List<String> attachmentIds = new ArrayList<>();
                        for (Attachment attachment : mail.attachments) {
                            attachmentIds.add(attachment.part);
                        }

                        mOriginalAttach = Util.join(attachmentIds, ",");
                    }
                }
                break;
            default:
                // Draft restore: every field, the source number and the body come from the stored
                // mail. The body goes through getPlainText, and setting it marks the compose data
                // as changed.
                subject = mail.subject;
                to = mail.to;
                cc = mail.cc;
                bcc = mail.bcc;
                mOriginalNo = mail.no;
                mContentsView.setText(getPlainText(mail.content));
                ((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
                break;
        }

        // Forwarded subjects get "FW: " and replies "RE: " in front, so "Hello" becomes "RE:
        // Hello". An existing prefix is not checked, so replying to "RE: Hello" gives "RE: RE:
        // Hello".
        if (subject != null) {
            switch (mWriteMode) {
                case "FORWARD":
                    mTitleView.setText("FW: ".concat(subject));
                    break;
                case "REPLY":
                case "REPLYALL":
                    mTitleView.setText("RE: ".concat(subject));
                    break;
                case "SEND":
                default:
                    mTitleView.setText(subject);
                    break;
            }
        }
        if (to != null) {
            swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
            mReceiverNameView.setText(to);
            // Chips are built after layout, then the To field takes focus and the keyboard opens.
            mReceiverNameView.post(new Runnable() {
                @Override
                public void run() {
                    mReceiverNameView.setChips();
                    mReceiverNameView.requestFocus();
                    Util.showSoftKeyboard(getBaseActivity(), mReceiverNameView);
                }
            });
        }
        if (cc != null) {
            final String ccText = cc;
            // CC and BCC are filled after layout and collapsed to their summaries at once.
            mCCView.post(new Runnable() {
                @Override
                public void run() {
                    mCCView.setText(ccText);
                    mCCView.setChips();
                    mCCViewSummary.setText(mCCView.makeSummary());
                    swapViewVisibility(mCCView, mCCViewSummary);
                }
            });
        }
        if (bcc != null) {
            final String bccText = bcc;
            mBCCView.post(new Runnable() {
                @Override
                public void run() {
                    mBCCView.setText(bccText);
                    mBCCView.setChips();
                    mBCCViewSummary.setText(mBCCView.makeSummary());
                    swapViewVisibility(mBCCView, mBCCViewSummary);
                }
            });
        }
        // The quoted original appears for every mode except drafts when a source mail number is
        // known. Its HTML goes to the web view after Util.replaceImageUrl rewrites the image URLs.
        if (mOriginalNo > 0 && !mWriteMode.equals("TEMPMAIL")) {
            String subjectStr = mail.subject;
            String fromStr = mail.from;
            String toStr = mail.to;
            String dateStr = Util.getDateString(getActivity(), mail.date);
            String contents = mail.content;
            mOriginalMail.setVisibility(View.VISIBLE);
            mOriginalMailInfo.setText(getString(R.string.original_mail_format,
                    fromStr,
                    toStr,
                    dateStr,
                    subjectStr));
            mOriginalMailContents.loadDataWithBaseURL(
                    null,
                    Util.replaceImageUrl(getBaseActivity(), contents),
                    "text/html",
                    "utf-8",
                    null);
        } else {
            mOriginalMail.setVisibility(View.GONE);
        }

        mReceiverNameView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));
        mCCView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));
        mBCCView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));

        // A tap on the empty area around the body focuses the body and opens the keyboard.
        mWrapperview.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContentsView, InputMethodManager.SHOW_IMPLICIT);
                mContentsView.requestFocus();
            }
        });

    }

    /**
     * Offers the contact sources for one recipient field. The "to me" item appends the user's own
     * name and address, in the form Name <address>, directly to the field chosen by requestCode.
     * The other items open the contact picker with the chosen title, the number of chips already
     * in all three fields, and a contact type found by comparing the item text with the string
     * resources.
     */
    private void showReceiverSelectDialog(final String[] items, final int requestCode) {
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.add_contact)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        final String item = items[which];
                        if (getString(R.string.to_me).equals(item)) {
                            TextView summaryView = null;
                            ChipsMultiAutoCompleteTextView inputView = null;
                            switch (requestCode) {
                                case REQUEST_ADD_CONTACT:
                                    summaryView = mReceiverNameViewSummary;
                                    inputView = mReceiverNameView;
                                    break;
                                case REQUEST_ADD_CC:
                                    summaryView = mCCViewSummary;
                                    inputView = mCCView;
                                    break;
                                case REQUEST_ADD_BCC:
                                    summaryView = mBCCViewSummary;
                                    inputView = mBCCView;
                                    break;
                            }
                            String userName = pref.getString("pref_user_name", "");
                            String userMail = pref.getString("pref_user_mail", "");
                            Rfc822Token me = new Rfc822Token(userName, userMail, "");
                            swapViewVisibility(summaryView, inputView);
                            inputView.appendMailAddress(me.toString());
                            inputView.requestFocus();
                        } else {
                            int inUsers = mReceiverNameView.getChips() +
                                    mCCView.getChips() +
                                    mBCCView.getChips();
                            Intent intent = new Intent(getBaseActivity(), MailAddContactActivity.class);
                            intent.putExtra("fragment_title", items[which]);
                            intent.putExtra("in_users", inUsers);

                            if (getString(R.string.private_contact).equals(item)) {
                                intent.putExtra("contact_type", "contact_type_private");
                            } else if (getString(R.string.shared_contact).equals(item)) {
                                intent.putExtra("contact_type", "contact_type_shared");
                            } else if (getString(R.string.organization_contact).equals(item)) {
                                intent.putExtra("contact_type", "contact_type_org");
                            } else if (getString(R.string.tag_contact).equals(item)) {
                                intent.putExtra("contact_type", "contact_type_tag_list");
                            }

                            startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences are loaded before init and the listeners, since both read them at once; mode
        // 0 is MODE_PRIVATE.
        pref = this.getContext().getSharedPreferences(
                "solvemex_office",
                0);
        init();
        setListenersToActivity();
        getBaseActivity().setUpEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves the camera file unused, so it is deleted here.
        if (resultCode != Activity.RESULT_OK) {

            // 크롭 이미지를 선택하지 않은 경우 임시 파일을 삭제한다.
            if(requestCode == REQUEST_CROP){
                if (mUploadFilePath != null && mUploadFilePath.length() > 0) {
                    File file = new File(mUploadFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            return;
        }

        String input;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A camera result is not uploaded directly; the photo first goes to the crop
                // screen under REQUEST_CROP, which writes back to the same path.
                String input2 = mUploadFilePath;
                Util.takePhotoCropAction(getActivity(),input2, REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // The gallery may return several paths; each is uploaded as its own attachment in
                // list order.
                ArrayList<String> paths = data.getStringArrayListExtra("data");
                for (int i=0; i<paths.size(); i++) {
                    this.insertAttachment(ATTACHMENT_TYPE_PATH, paths.get(i), null);
                }
                break;
            case Constants.REQUEST_EXPLORER_FILE:
                Uri uri = data.getData();
                input = FileUtils.getPathFromUri(getBaseActivity(), uri);
                insertAttachment(ATTACHMENT_TYPE_PATH, input, null);
                break;
            case REQUEST_ADD_CONTACT:
                // The contact picker returns the chosen addresses as one string under
                // MAIL_RECEIVER_LIST, appended to the field selected by the request code.
                input = data.getStringExtra("MAIL_RECEIVER_LIST");
                swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
                mReceiverNameView.appendMailAddress(input);
                mReceiverNameView.requestFocus();
                break;
            case REQUEST_ADD_CC:
                input = data.getStringExtra("MAIL_RECEIVER_LIST");
                swapViewVisibility(mCCViewSummary, mCCView);
                mCCView.appendMailAddress(input);
                mCCView.requestFocus();
                break;
            case REQUEST_ADD_BCC:
                input = data.getStringExtra("MAIL_RECEIVER_LIST");
                swapViewVisibility(mBCCViewSummary, mBCCView);
                mBCCView.appendMailAddress(input);
                mBCCView.requestFocus();
                break;
            case REQUEST_CROP:
                insertAttachment(ATTACHMENT_TYPE_PATH, mUploadFilePath, null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading screen stays up until handleMailData ends, or until init's network request
        // fails.
        View rootView = getViewWithLoading(inflater, R.layout.fragment_mail_write, container);
        showLoadingScreen();
        ButterKnife.bind(this, rootView);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCCBCCBox.getLayoutParams();
        mOriginalUnfoldView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mOriginalMailBox.setVisibility(View.VISIBLE);
                } else {
                    mOriginalMailBox.setVisibility(View.GONE);
                }
            }
        });
        mCCBCCUnfoldView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The animation is created in a runnable posted by init; toggles before it exists
                // are ignored.
                if(mCCBCCBoxAnimation == null){
                    return;
                }

                // Opening hides the keyboard and moves focus to the To row. Closing moves focus
                // there only when one of the three chip fields has it, so focus does not stay in a
                // hidden field.
                if (isChecked) {
                    mCCBCCBoxDestMargin = 0;

                    if(getBaseActivity().getCurrentFocus() != null) {
                        Util.hideSoftKeyboard(getBaseActivity(), getBaseActivity().getCurrentFocus());
                    }

                    mReceiverBox.requestFocus();

                } else {
                    mCCBCCBoxDestMargin = -mCCBCCBoxOriginalHeight;

                    if(getBaseActivity().getCurrentFocus() != null
                        && (getBaseActivity().getCurrentFocus().toString().equals(mReceiverNameView.toString())
                        || getBaseActivity().getCurrentFocus().toString().equals(mCCView.toString())
                        || getBaseActivity().getCurrentFocus().toString().equals(mBCCView.toString()))){
                        mReceiverBox.requestFocus();
                    }
                }
                // Starting from the margin as it stands lets a toggle mid-animation reverse
                // smoothly instead of jumping.
                mCCBCCBoxCurrentMargin = params.topMargin;
                mCCBCCBoxAnimation.cancel();
                mCCBCCBox.clearAnimation();
                mCCBCCBoxAnimation.setDuration(300);
                mCCBCCBox.startAnimation(mCCBCCBoxAnimation);
            }
        });
        mContactAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Office-mail accounts offer only "to me" and the organization contacts; other
                // accounts also offer private, shared and tag contacts.
                String[] items = null;
                if (pref.getBoolean("pref_use_office_mail", false)) {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.organization_contact)
                    };
                } else {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.private_contact),
                            getString(R.string.shared_contact),
                            getString(R.string.organization_contact),
                            getString(R.string.tag_contact)
                    };
                }
                showReceiverSelectDialog(items, REQUEST_ADD_CONTACT);
            }
        });
        mReceiverNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the full field replaces its summary. On blur the text becomes chips,
                // and only more than one chip collapses the field to its summary.
                if (hasFocus) {
                    swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
                } else {
                    mReceiverNameView.setChips();
                    if (mReceiverNameView.getChips() > 1) {
                        String text = mReceiverNameView.makeSummary();
                        mReceiverNameViewSummary.setText(text);
                        swapViewVisibility(mReceiverNameView, mReceiverNameViewSummary);
                    }
                    Util.hideSoftKeyboard(getBaseActivity(), mReceiverNameView);
                }
            }
        });
        mReceiverNameViewSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
                mReceiverNameView.requestFocus();
                Util.showSoftKeyboard(getBaseActivity(), mReceiverNameView);
            }
        });
        mCCAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = null;
                if (pref.getBoolean("pref_use_office_mail", false)) {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.organization_contact)
                    };
                } else {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.private_contact),
                            getString(R.string.shared_contact),
                            getString(R.string.organization_contact),
                            getString(R.string.tag_contact)
                    };
                }
                showReceiverSelectDialog(items, REQUEST_ADD_CC);
            }
        });
        mCCView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swapViewVisibility(mCCViewSummary, mCCView);
                } else {
                    mCCView.setChips();
                    if (mCCView.getChips() > 1) {
                        String text = mCCView.makeSummary();
                        mCCViewSummary.setText(text);
                        swapViewVisibility(mCCView, mCCViewSummary);
                    }
                    Util.hideSoftKeyboard(getBaseActivity(), mCCView);
                }
            }
        });
        mCCViewSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapViewVisibility(mCCViewSummary, mCCView);
                mCCView.requestFocus();
                Util.showSoftKeyboard(getBaseActivity(), mCCView);
            }
        });
        mBCCAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = null;
                if (pref.getBoolean("pref_use_office_mail", false)) {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.organization_contact)
                    };
                } else {
                    items = new String[]{
                            getString(R.string.to_me),
                            getString(R.string.private_contact),
                            getString(R.string.shared_contact),
                            getString(R.string.organization_contact),
                            getString(R.string.tag_contact)
                    };
                }
                showReceiverSelectDialog(items, REQUEST_ADD_BCC);
            }
        });
        mBCCView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swapViewVisibility(mBCCViewSummary, mBCCView);
                } else {
                    mBCCView.setChips();
                    if (mBCCView.getChips() > 1) {
                        String text = mBCCView.makeSummary();
                        mBCCViewSummary.setText(text);
                        swapViewVisibility(mBCCView, mBCCViewSummary);
                    }
                    Util.hideSoftKeyboard(getBaseActivity(), mBCCView);
                }
            }
        });
        mBCCView.setOnAdditionalTextChangeListener(new ChipsMultiAutoCompleteTextView.AdditionalTextChangeListener() {
            @Override
            public void additionalBeforeTextChanged() {
                // Before BCC text changes, if the block's top on screen is more than 30 px from
                // the action bar height, the scroll view scrolls down by the block's height so the
                // field stays in view.
                int[] bccBoxlocation = new int[2];
                mCCBCCBox.getLocationOnScreen(bccBoxlocation);

                if (Math.abs(bccBoxlocation[1] - getBaseActivity().getActionBarHeight()) > 30) {
                    mScrollView.scrollTo(0, mCCBCCBoxOriginalHeight);
                }
            }

            @Override
            public void additionalAfterTextChanged() {

            }

            @Override
            public void additionalOnTextChanged() {

            }
        });
        mBCCViewSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapViewVisibility(mBCCViewSummary, mBCCView);
                mBCCView.requestFocus();
                Util.showSoftKeyboard(getBaseActivity(), mBCCView);
            }
        });

        mOriginalDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOriginalMail.setVisibility(View.GONE);
                mWithOriginal = false;
            }
        });

        // Posted so the views have their sizes; each delegate then forwards touches within its own
        // bounds to the small control it wraps.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect;

                rect = new Rect();
                mCCAddViewDelegate.getDrawingRect(rect);
                mCCAddViewDelegate.setTouchDelegate(new TouchDelegate(rect, mCCAddView));

                rect = new Rect();
                mBCCAddViewDelegate.getDrawingRect(rect);
                mBCCAddViewDelegate.setTouchDelegate(new TouchDelegate(rect, mBCCAddView));

                rect = new Rect();
                mContactAddDelegate.getDrawingRect(rect);
                mContactAddDelegate.setTouchDelegate(new TouchDelegate(rect, mContactAddView));

                rect = new Rect();
                mCCBCCUnfoldDelegate.getDrawingRect(rect);
                mCCBCCUnfoldDelegate.setTouchDelegate(new TouchDelegate(rect, mCCBCCUnfoldView));

                rect = new Rect();
                mReceiverBox.getDrawingRect(rect);
                mReceiverBox.setTouchDelegate(new TouchDelegate(rect, mReceiverNameView));

                rect = new Rect();
                mCCBox.getDrawingRect(rect);
                mCCBox.setTouchDelegate(new TouchDelegate(rect, mCCView));

                rect = new Rect();
                mBCCBox.getDrawingRect(rect);
                mBCCBox.setTouchDelegate(new TouchDelegate(rect, mBCCView));

                rect = new Rect();
                mTitleBox.getDrawingRect(rect);
                mTitleBox.setTouchDelegate(new TouchDelegate(rect, mTitleView));

                rect = new Rect();
                mContentsBox.getDrawingRect(rect);
                mContentsBox.setTouchDelegate(new TouchDelegate(rect, mContentsView));

                rect = new Rect();
                mOriginalDeleteDelegate.getDrawingRect(rect);
                mOriginalDeleteDelegate.setTouchDelegate(new TouchDelegate(rect, mOriginalDeleteView));

                rect = new Rect();
                mOriginalUnfoldDelegate.getDrawingRect(rect);
                mOriginalUnfoldDelegate.setTouchDelegate(new TouchDelegate(rect, mOriginalUnfoldView));
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        if(insertAttachmentTask != null && insertAttachmentTask.size() > 0){
            for (AsyncTask<Void, Void, String> task: insertAttachmentTask){
                task.cancel(false);
            }
            insertAttachmentTask.clear();
        }
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.Logi("MailWirteFragment!!!");
        // Each request asks for a single permission, so only the first result is checked. A grant
        // retries the action that asked, which may then request the next permission.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            switch (requestCode){
                case REQUEST_PERMISSION_CAMERA:
                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA:
                    takeCameraAction();
                    break;
                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY:
                    takeGalleryAction();
                    break;
                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_FILE:
                    takeFileExplorerAction();
                    break;
            }
        }

        else{
            // A refusal names the missing permission and offers the app's system settings page,
            // the only place to grant it once refused.
            String target = null;

            switch (requestCode){
                case REQUEST_PERMISSION_CAMERA:
                    target = getString(R.string.camera_permission);
                    break;

                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA:
                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY:
                case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_FILE:
                    target = getString(R.string.save_permission);
                    break;
            }
            new AlertDialog.Builder(getActivity()).setMessage(String.format(getString(R.string.not_permission), target))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent permissionSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(permissionSettingIntent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
        }
    }

    @Override
    public void askSaveTemp() {
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.save_temp)
                .setMessage(R.string.do_you_want_save_temp)
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendMail(true, false, false);
                            }
                        })
                .setNegativeButton(R.string.not_save,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getBaseActivity().finish();
                            }
                        })
                .setNeutralButton(R.string.cancel, null).create().show();
    }

    /**
     * Redraws the tile count and KB total and shows the tile area only when tiles exist. The
     * isAdded guard matters because upload and delete callbacks can arrive after the fragment is
     * detached.
     */
    public void refreshAttachContainer() {
        if (!isAdded()) {
            return;
        }
        long totalSize = Math.round(mTotalSize / 1024f);
        mAttachTotalInfoView.setText(getResources().getString(
                R.string.mail_read_attach_total_format,
                mAttachments.size(),
                Util.formatNumber(totalSize)));

        if (mAttachments.size() > 0) {
            mAttachContainerWrapper.setVisibility(View.VISIBLE);
            mTitleBox.setBackgroundResource(R.drawable.default_background);
        } else {
            mAttachContainerWrapper.setVisibility(View.INVISIBLE);
            mTitleBox.setBackgroundResource(R.drawable.mail_write_section_background);
        }
    }

    /**
     * Collects the form and queues the send or draft save. checkEmptyValue runs again with send
     * type 0; in its empty-title dialog a managed account then re-enters sendMail(0), which
     * matches no case. The body is sent as plain text with its image placeholders, and mFileKey
     * links the request to the uploaded files.
     */
    private void sendMail(final boolean isTemp, boolean isSecure, boolean isApproval) {
        if (!checkEmptyValue(isTemp, 0)) {
            return;
        }
        ArrayList<String> receiverList = new ArrayList<>();
        Rfc822Token[] receiverTokens = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());
        for (Rfc822Token token : receiverTokens) {
            receiverList.add(token.toString());
        }
        String fromMail = (String) mSenderMailView.getSelectedItem();
        String sender = "";
        String senderName = "";
        if (fromMail != null) {
            Rfc822Token[] from = Rfc822Tokenizer.tokenize(fromMail);
            if (from.length > 0) {
                sender = from[0].getAddress();
                senderName = from[0].getName();
            }
        }
        String title = mTitleView.getText().toString();
        String contents = mContentsView.getText().toString();
        LogUtil.Logi(contents);
        ArrayList<String> ccList = new ArrayList<>();
        Rfc822Token[] ccTokens = Rfc822Tokenizer.tokenize(mCCView.getText());
        for (Rfc822Token token : ccTokens) {
            ccList.add(token.toString());
        }
        ArrayList<String> bccList = new ArrayList<>();
        Rfc822Token[] bccTokens = Rfc822Tokenizer.tokenize(mBCCView.getText());
        for (Rfc822Token token : bccTokens) {
            bccList.add(token.toString());
        }
        // The activity is finished right after queuing, so the result toasts use the application
        // context, which outlives it.
        final Context context = getBaseActivity().getApplicationContext();
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                int message = isTemp ? R.string.temp_mail_send_success : R.string.mail_send_success;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int message = isTemp ? R.string.temp_mail_send_fail : R.string.mail_send_fail;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
            @Override
            public void onSolvemexError(String code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        MailSendRequest request = new MailSendRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
        request.setParameter(sender, receiverList, title, contents, senderName, ccList, bccList, isTemp,
                mOriginalNo, mOriginalAttach, mFileKey, mWriteMode, mWithOriginal);
        request.setParameter(isSecure, isApproval);
        MyVolley.getRequestQueue().add(request);
        // The "sending" toast and finish() run without waiting for the response; success or
        // failure is reported later by toast only.
        Toast.makeText(context, isTemp ? R.string.sending_temp_mail : R.string.sending_mail, Toast.LENGTH_SHORT).show();
        getBaseActivity().finish();
    }


    /**
     * Downloads the inline images of a restored draft and lays each one as an ImageSpan over its
     * placeholder in the flattened body. getPlainText starts it on the pool executor, and
     * onPostExecute replaces the whole body with the result.
     */
    private class TempMailImageInContentDownloadTask extends AsyncTask {

        private ProgressDialog progressDialog;
        private List<CidSubstitutionInfo> infos;

        TempMailImageInContentDownloadTask(List infos){
            this.infos = infos;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String content = (String) params[0];

            SpannableStringBuilder result = new SpannableStringBuilder(content);
            DisplayMetrics metrics = getBaseActivity().getResources().getDisplayMetrics();
            int width = (int) (metrics.widthPixels * 0.8);
            boolean isOffice = pref.getBoolean("pref_use_office_mail", false);
            for (CidSubstitutionInfo info : infos) {

                String url = isOffice ? "/officemail/" : "/mail/";
                // The path is wrapped in quotes like an HTML attribute so Util.replaceImageUrl can
                // rewrite it, and the quotes are removed afterwards.
                String imgUrlStr = "\"" + url + "file_upload/app_cid_img_view/" + mMailNo + "/" + info.fileName + "\"";

                imgUrlStr = Util.replaceImageUrl(getBaseActivity(), imgUrlStr).replace("\"", "");

                // Each image is fetched at 80% of the screen width. A failed download leaves its
                // placeholder as plain text.
                Bitmap bitmap = Util.getBitmapFromURL(imgUrlStr, width);
                if (bitmap != null) {
                    // indexOf finds the first occurrence, so if two tags named the same file only
                    // the first copy receives an image.
                    int index = content.indexOf(info.placeholder);
                    if(index > -1) {
                        result.setSpan(
                                new ImageSpan(getBaseActivity(), bitmap),
                                index,
                                index + info.placeholder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            SpannableStringBuilder result = (SpannableStringBuilder) o;

            super.onPostExecute(result);
            mContentsView.setText(result);
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, which keeps the user from editing the body while the
            // download replaces it.
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getBaseActivity());
            }
            progressDialog.setMessage(getString(R.string.download_image_in_content));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * One inline image found in a draft's HTML: the offsets of its img tag in that HTML, the
     * placeholder text that replaces it, and the last path segment used to build the download URL.
     */
    private class CidSubstitutionInfo {
        int startIndex;
        int endIndex;
        String placeholder;
        String fileName;

        CidSubstitutionInfo(String placeholder, String fileName, int startIndex, int endIndex){
            this.placeholder = placeholder;
            this.fileName = fileName;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }
}
