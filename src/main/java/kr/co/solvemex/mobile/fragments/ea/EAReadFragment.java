/*
 * Shows one approval document chosen by a number passed in the fragment arguments, and lets the
 * user act on it. init queues GetApprovalDocTask, and setOnApprovalContent then fills the screen:
 * the approval lines with status arrows, the HTML body, two attachment areas (read-only body
 * attachments, and document attachments that may be deletable), and the list of action types
 * behind the action-bar menu. The other tasks each queue one Volley request for mDocumentNum:
 * favorite, attachment or related-doc delete, reply, related-doc add. Uploads and downloads run
 * through FileUploadTask and FileDownloadManager. The thumbnail rows are keyed by their View in
 * the four maps, which the delete task and the attachment summary both read. onCreateView and
 * onActivityCreated must both run before the first load, because together they create every list
 * and map that the load fills.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EAApproveActivity;
import kr.co.solvemex.mobile.activities.EAReadActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalReply;
import kr.co.solvemex.mobile.models.ApproveStatus;
import kr.co.solvemex.mobile.models.FileUploadTask;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EAAttachDeleteRequest;
import kr.co.solvemex.mobile.networks.requests.EAReadRequest;
import kr.co.solvemex.mobile.networks.requests.EARelatedDocAddRequest;
import kr.co.solvemex.mobile.networks.requests.EAReplyRequest;
import kr.co.solvemex.mobile.networks.requests.EASetFavoriteRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.EAListSingleton;
import kr.co.solvemex.mobile.util.FileDownloadManager;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.EAContentWebView;
import kr.co.solvemex.mobile.views.EALineCustomLayout;
import kr.co.solvemex.mobile.views.PinchZoomScrollView;

public class EAReadFragment extends BaseFragment {

    /**
     * Request code that onRequestPermissionsResult matches before it offers to open the app's
     * settings screen when storage permission was refused.
     */
    static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 17;

    /**
     * Row index of this document in EAListSingleton, read from the "APPROVAL_POSITION" argument;
     * -1 means no row, and then onActivityResult leaves the shared list untouched after a delete
     * or cancel.
     */
    int mApprovalPosition = -1;
    @BindView(R.id.base_layout)
    CoordinatorLayout mBaseLayout;
    @BindView(R.id.scroll_view)
    PinchZoomScrollView mScrollView;
    @BindView(R.id.contents_attach_total_info)
    TextView mContentsAttachTotalInfoView;
    @BindView(R.id.contents_attach_container_wrapper)
    ViewGroup mContentsAttachContainerWrapper;
    @BindView(R.id.contents_attach_container)
    ViewGroup mContentsAttachContainerView;
    @BindView(R.id.approval_form_content)
    TextView mApprovalFormContent;
    @BindView(R.id.approval_form_date)
    TextView mApprovalFormDate;
    @BindView(R.id.approval_form_title)
    TextView mApprovalFormTitle;
    @BindView(R.id.approval_title)
    TextView mApprovalTitle;
    @BindView(R.id.approval_line_expand_view)
    CheckBox mApprovalLineExpandView;
    @BindView(R.id.approval_line_expand_textview)
    TextView mApprovalLineExpandTextView;
    @BindView(R.id.approval_line_expand_divider)
    View mApprovalLineExpandDivider;
    @BindView(R.id.approval_line_expanded_wrapper)
    ViewGroup mApprovalLineExpandedWrapper;
    @BindView(R.id.approval_line_expand_view_wrapper)
    ViewGroup mApprovalLineExpandViewWrapper;
    @BindView(R.id.approval_line_wrapper)
    ViewGroup mApprovalLineWrapper;
    @BindView(R.id.approval_content_star)
    CheckBox mApprovalContentStar;
    @BindView(R.id.approval_attach_total_info)
    TextView mAttachTotalInfoView;
    @BindView(R.id.approval_attach_container_wrapper)
    ViewGroup mAttachContainerWrapper;
    @BindView(R.id.approval_attach_container)
    ViewGroup mAttachContainerView;
    /**
     * Camera output path returned by Util.takeCameraAction. The crop step and insertAttachment
     * read it later, and the upload-cancel handler and a cancelled crop delete the file it names.
     */
    String mUploadFilePath;
    @BindView(R.id.reply_wrapper)
    ViewGroup mReplyWrapper;
    @BindView(R.id.reply_type_wrapper)
    RadioGroup mReplyTypeWrapper;
    @BindView(R.id.reply_type_opinion)
    RadioButton mReplyTypeOpinion;
    @BindView(R.id.reply_type_system)
    RadioButton mReplyTypeSystem;
    @BindView(R.id.reply_cnt_text)
    TextView mReplyCntText;
    @BindView(R.id.reply_input_wrapper)
    ViewGroup mReplyInputWrapper;
    @BindView(R.id.reply_input_editor)
    EditText mReplyInputEditor;
    @BindView(R.id.reply_view)
    RecyclerView mReplyViewer;
    @BindView(R.id.reply_add_btn)
    Button mReplyAddButton;
    @BindView(R.id.approval_content)
    EAContentWebView mApprovalContent;
    /**
     * Rows of the lower (document) attachment area, keyed by their inflated thumbnail View.
     * DeleteAttachmentTask finds the server number through this key, and refreshAttachContainer
     * counts the entries.
     */
    Map<View, Approval.AttachedFile> mAttachedFileMap;
    /**
     * Related-document rows of the lower area, keyed by View; onActivityResult also uses
     * containsValue here to drop documents that are already attached.
     */
    Map<View, Approval.RelatedDoc> mRelatedDocMap;
    /**
     * Sum in bytes of lSize over the lower area's files, rebuilt from 0 on each load and shown in
     * KB by refreshAttachContainer.
     */
    long mAttachTotalSize;
    private ReplyAdapter mReplyAdapter;
    /**
     * Upper (body) attachment rows. Unlike the lower maps they never get delete buttons, and they
     * are counted separately in the summary line.
     */
    private Map<View, Approval.AttachedFile> mContentsAttachedFileMap;
    private Map<View, Approval.RelatedDoc> mContentsRelatedDocMap;
    private long mContentsAttachTotalSize;
    /**
     * Upload Task List
     */
    List<AsyncTask> mUploadTaskList;
    /**
     * Value of the "mode" argument, sent unchanged with every read request.
     */
    private String sMode;
    /**
     * mLineModifyActionStr labels menu action 2 and is chosen on each load from the document
     * status; mActionLabel is the server-supplied label shared by actions 4 and 6.
     */
    private String mLineModifyActionStr, mActionLabel;

    /**
     * User number of every user on every approval line, in line order and with repeats kept. It is
     * passed to the approve screen, and it is an ArrayList because putStringArrayListExtra needs
     * one.
     */
    private ArrayList<String> mWholeUserNumList;
    /**
     * Action types of the current load. They decide which menu items getMenuItems builds and,
     * through type 7, whether the star and the date line are shown.
     */
    private List<Integer> mActionTypeList;
    private String sDeleteDocumentActionMessage = "";
    /**
     * mMyApprovalNum becomes the user number for actions 4 and 5; sOtherApprovalNum becomes the
     * one for action 6, falling back to -1 when it cannot be parsed.
     */
    private String sOtherApprovalNum, mMyApprovalNum;
    /**
     * Created on the first load and then cleared and refilled, so the same list instance is sent
     * with every later action-6 intent.
     */
    private ArrayList<String> sOtherApprovalNums;
    /**
     * Set only when action type 8 is in the list; setOnReply shows the reply input only on the
     * opinion tab and only while this is true.
     */
    private boolean mCanWriteComment;
    /**
     * Document number from the "document_no" argument, default -1. Every request built in this
     * fragment sends it.
     */
    private long mDocumentNum;
    /**
     * Both stay null until filled elsewhere; setOnReply does nothing while either one is null.
     */
    ArrayList<ApprovalReply> mReplyOpinionList, mReplySystemList;

    public EAReadFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the row into a busy state (progress shown, name hidden, clicks off) until
     * DownloadTask.onDownloadInit restores it. The task is passed in as its own view controller,
     * so those callbacks act on this same row.
     */
    final void downloadByUrlConnection(View view, Approval.AttachedFile attachedFile) {
        if (view == null) return;

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.approval_attach_progress_bar);
        TextView fileNameView = (TextView) view.findViewById(R.id.approval_attach_name);

        progressBar.setVisibility(View.VISIBLE);
        fileNameView.setVisibility(View.INVISIBLE);

        view.setClickable(false);

        DownloadTask downloadTask = new DownloadTask(getBaseActivity(), attachedFile, view);
        downloadTask.setOnDownloadViewController(downloadTask);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param path
     */
    private void insertAttachment(final String path) {

        // A null path, for example from a file Uri that could not be resolved, only shows a toast
        // and adds no row.
        if (path == null) {
            Toast.makeText(getContext(),
                    getString(R.string.wrong_access),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        final File file = new File(path);
        // File.length() returns 0 for a missing file as well as an empty one, so both are rejected
        // here before any row or upload is made.
        if (file.length() <= 0) {
            Toast.makeText(getContext(),
                    getString(R.string.ea_invalid_file_message),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Inflated without attaching (last argument false) so that the row's layout params come
        // from the container, while the explicit addView below decides when it appears.
        final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);

        // Image files get a scaled bitmap at the thumbnail width; other files, or images that fail
        // to decode, fall back to the icon from getThumbnail.
        Bitmap bitmap = null;
        if (Util.isImage(file.getName())) {
            bitmap = Util.loadBitmapFromFile(file.getAbsolutePath(), getResources().getDimensionPixelSize(R.dimen.mail_read_thumbnail_width), 0);
        }

        if (bitmap == null) {
            ((ImageView) view.findViewById(R.id.approval_thumbnail_img)).setImageResource(
                    getThumbnail(file.getName()));
        } else {
            ((ImageView) view.findViewById(R.id.approval_thumbnail_img)).setImageBitmap(bitmap);
        }

        TextView textView = view.findViewById(R.id.approval_attach_name);
        textView.setText(file.getName());
        // The name is hidden and the progress bar shown for as long as the upload is in progress.
        textView.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.VISIBLE);

        // The tag holds the size in bytes, the same form used for rows built from the server's
        // list.
        view.setTag(file.length());

        mAttachContainerView.addView(view);
        // This row is not added to mAttachedFileMap here, so refreshAttachContainer makes the
        // wrapper visible but, for example with no other rows, sets a null summary text because
        // both maps are empty.
        refreshAttachContainer();

        // Multipart upload of one file: getFileParams adds it under "approval_attach",
        // getTextParams adds the document number, and getUrl targets the fileUpload path on
        // MyVolley.API_SERVER.
        final FileUploadTask uploadTask = new FileUploadTask(getBaseActivity()) {
            @Override
            public Map<String, File> getFileParams() {
                Map<String, File> multiPartFiles = super.getFileParams();

                // 1. 전송할 file을 multipartFiles에 세팅하여 서버에 전송한다.
                multiPartFiles.put("approval_attach", file);

                return multiPartFiles;
            }

            @Override
            public Map<String, String> getTextParams() {
                Map<String, String> params = super.getTextParams();
                params.put("document_no", String.valueOf(mDocumentNum));
                return params;
            }

            @Override
            public String getUrl() {
                return MyVolley.API_SERVER + "/APPROVAL/fileUpload";
            }
        };

        // 2. 성공적으로 results가 수신되었을 때 호출된다.
        uploadTask.setOnPostExecuteHandler(new EAReadFragment$25(this, uploadTask, view, file));

        // On cancel, the file named by mUploadFilePath (which may hold the camera or crop output)
        // is deleted and the field cleared, then the pending row and the task entry are removed.
        uploadTask.setOnCancelledHandler(new FileUploadTask.onCancelledHandler() {
            @Override
            public void onCancelled(String result) {
                if (view == null) return;
                if (!(mUploadFilePath == null || mUploadFilePath.length() <= 0)) {
                    File removeFile = new File(mUploadFilePath);
                    if (removeFile.exists()) removeFile.delete();
                    mUploadFilePath = null;
                }

                mAttachContainerView.removeView(view);
                if (mUploadTaskList.contains(uploadTask)) {
                    mUploadTaskList.remove(uploadTask);
                }
            }
        });
        // Registered before it starts so that onDestroyView can cancel every upload that is still
        // in the list.
        mUploadTaskList.add(uploadTask);
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Adds one deletable row per related document and registers each one in mRelatedDocMap, so
     * that the delete task and the summary can find it. The delete button is always shown here,
     * whereas setOnApprovalContent shows it only when bCanDelete is set.
     */
    final void insertRelatedDoc(List<Approval.RelatedDoc> relatedDocs) {
        for (final Approval.RelatedDoc relatedDoc : relatedDocs) {

            final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);

            mRelatedDocMap.put(view, relatedDoc);

            TextView textView = view.findViewById(R.id.approval_attach_name);

            textView.setText(relatedDoc.sCode);

            final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.approval_attach_delete_btn);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new EAReadFragment$27(this, relatedDoc, view));

            // The larger touch-helper area only forwards to the delete button, so both paths run
            // the same delete listener.
            view.findViewById(R.id.approval_attach_delete_touch_helper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    deleteButton.performClick();
                }
            });

            view.setVisibility(View.VISIBLE);

            mAttachContainerView.addView(view);
            // Called after every row, so the count text is correct even if the loop stops
            // part-way.
            refreshAttachContainer();

        }
    }

    /**
     * Updates the two attachment areas independently with the same rule: a wrapper is visible only
     * when its container has children, and its text depends on which of its two maps are
     * non-empty.
     */
    final void refreshAttachContainer() {
        if (mContentsAttachContainerView.getChildCount() > 0) {
            // Bytes are rounded to whole KB, for example 1,536,000 / 1024 = 1500 KB, and 511 bytes
            // gives 0.499, which rounds to 0.
            final long totalSizeInKB = Math.round(mContentsAttachTotalSize / 1024f);
            final int relatedDocCount = mContentsRelatedDocMap.size();
            final int attachedFileCount = mContentsAttachedFileMap.size();

            String text;
            // Example: 2 related docs and 3 files use the combined format with both counts and the
            // size; 2 docs alone use format_1, which has the count only; 3 files alone use
            // format_2, which has the count and the size.
            if (relatedDocCount > 0 && attachedFileCount > 0) {
                text = String.format(
                        getResources().getString(R.string.ea_read_attach_total_format),
                        relatedDocCount,
                        attachedFileCount,
                        Util.formatNumber(totalSizeInKB));
            } else if (relatedDocCount > 0) {
                text = String.format(getResources().getString(R.string.ea_read_attach_total_format_1), relatedDocCount);
            } else if (attachedFileCount > 0) {
                text = String.format(
                        getResources().getString(R.string.ea_read_attach_total_format_2),
                        attachedFileCount,
                        Util.formatNumber(totalSizeInKB));
            } else {
                // Reached when the container has children but both maps are empty, for example
                // rows that exist only as pending uploads.
                text = null;
            }

            mContentsAttachTotalInfoView.setText(text);

            mContentsAttachContainerWrapper.setVisibility(View.VISIBLE);

        } else {
            mContentsAttachContainerWrapper.setVisibility(View.GONE);
        }

        if (mAttachContainerView.getChildCount() > 0) {
            final long totalSizeInKB = Math.round(mAttachTotalSize / 1024f);
            final int relatedDocCount = mRelatedDocMap.size();
            final int attachedFileCount = mAttachedFileMap.size();

            String text;
            if (relatedDocCount > 0 && attachedFileCount > 0) {
                text = String.format(
                        getResources().getString(R.string.ea_read_attach_total_format),
                        relatedDocCount,
                        attachedFileCount,
                        Util.formatNumber(totalSizeInKB));
            } else if (relatedDocCount > 0) {
                text = String.format(getResources().getString(R.string.ea_read_attach_total_format_1), relatedDocCount);
            } else if (attachedFileCount > 0) {
                text = String.format(
                        getResources().getString(R.string.ea_read_attach_total_format_2),
                        attachedFileCount,
                        Util.formatNumber(totalSizeInKB));
            } else {
                text = null;
            }

            mAttachTotalInfoView.setText(text);

            mAttachContainerWrapper.setVisibility(View.VISIBLE);

        } else {
            mAttachContainerWrapper.setVisibility(View.GONE);
        }
    }


    /**
     * Lets the HTML body, which is loaded with no base URL, still resolve relative image paths, by
     * putting a server host in front of each relative src value.
     */
    private String replaceImageUrl(String htmlContent) {
        StringBuilder buffer = new StringBuilder(htmlContent);
        // offset always points just past the last src=" found. The next search starts there, and
        // the inserted host contains no src=", so each attribute is handled once and the loop ends
        // when no match remains.
        int offset = 0;
        while (buffer.indexOf("src=\"", offset) != -1) {

            // 위치로 이동
            offset = buffer.indexOf("src=\"", offset) + 5; // src" 길이만큼

            // Each src=" is followed by the host that API_SERVER matches, with the last branch as
            // the fallback. For example, src="/img/a.png" becomes src="<host>/img/a.png". Absolute
            // src values are left as they are.
            if (buffer.indexOf("http://", offset) == offset || buffer.indexOf("https://", offset) == offset) {
                continue;
            }
            if (MyVolley.API_SERVER.contains("http://stage.api.example")) {
                buffer.insert(offset, "http://stage.api.example");
            } else if (MyVolley.API_SERVER.contains("http://test2.api.example")) {
                buffer.insert(offset, "http://test2.api.example");
            } else if (MyVolley.API_SERVER.contains("http://old-mail.example")) {
                buffer.insert(offset, "http://old-mail.example");
            } else {
                buffer.insert(offset, "https://api.example");
            }
        }
        return buffer.toString();
    }

    /**
     * Turns an approval status into an arrow state through ApproveStatus' before or after mode: 0
     * hides the arrow, 1 shows it, 2 shows it selected, and 3 does the same and returns true. Any
     * other mode leaves the view as it was and returns false.
     */
    private boolean setArrow(final boolean isBeforeArrow, final View arrowView, final int status) {
        int mode;
        if (isBeforeArrow) {
            mode = ApproveStatus.getBeforeArrowMode(status);
        } else {
            mode = ApproveStatus.getAfterArrowMode(status);
        }

        switch (mode) {
            case 0:
                arrowView.setVisibility(View.INVISIBLE);
                return false;

            case 1:
                arrowView.setVisibility(View.VISIBLE);
                return false;

            case 2:
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setSelected(true);
                return false;

            case 3:
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setSelected(true);
                return true;
        }

        return false;
    }

    /**
     * Rebuilds the whole document screen from one Approval. It can run again after init(), so
     * every container, map, total and list is reset first, and the reply lists are not touched
     * here.
     */
    final void setOnApprovalContent(final Approval approval) {

        // 모든 아이템을 비움
        mApprovalLineWrapper.removeAllViews();
        mApprovalLineExpandedWrapper.removeAllViews();
        mContentsAttachContainerView.removeAllViews();
        mAttachContainerView.removeAllViews();

        mContentsAttachedFileMap.clear();
        mContentsRelatedDocMap.clear();
        mAttachedFileMap.clear();
        mRelatedDocMap.clear();

        sDeleteDocumentActionMessage = approval.sDeleteDocumentActionMessage;

        mContentsAttachTotalSize = 0L;
        mAttachTotalSize = 0L;

        mActionTypeList.clear();
        mWholeUserNumList.clear();
        // Replaces the action types, which getMenuItems reads whenever the menu is built again.
        mActionTypeList.addAll(approval.actionTypeList);
        mActionLabel = approval.sActionLabel;

        mMyApprovalNum = approval.sMyApprovalNum;
        sOtherApprovalNum = approval.sOtherApprovalNum;

        // Reused instead of replaced, so an intent that already holds this list sees the new
        // contents.
        if (sOtherApprovalNums == null) {
            sOtherApprovalNums = new ArrayList<>();
        } else {
            sOtherApprovalNums.clear();
        }
        if (approval.sOtherApprovalNums != null) {
            sOtherApprovalNums.addAll(Arrays.asList(approval.sOtherApprovalNums));
        }

        // Chooses the label for menu action 2: the cc-modify text for this status and method, and
        // the approval-line text otherwise.
        if (approval.iDocumentStatus == 7 && approval.sApprovalMethod.contains("F")) {
            mLineModifyActionStr = getString(R.string.ea_modify_cc);
        } else {
            mLineModifyActionStr = getString(R.string.ea_modify_approval_line);
        }

        mApprovalFormTitle.setText(approval.sFormTitle);

        String sMiddleContentFormatFormat = getString(R.string.ea_middle_content_form_format);
        String middleContent = String.format(sMiddleContentFormatFormat,
                approval.sPreservedTerm,
                approval.sSecurityLevel);

        String contentFormat = getString(R.string.ea_content_form_format);
        String middleBottomContent = String.format(contentFormat,
                approval.sDocumentCode,
                middleContent,
                approval.sRegister);


        String dateFormat = getString(R.string.ea_date_format);
        String middleBottomDate = String.format(dateFormat,
                approval.sApprovalRegdate,
                approval.sApprovalCompleteDate);


        mApprovalFormContent.setText(middleBottomContent);
        mApprovalFormDate.setText(middleBottomDate);
        // Uses the same condition as the star below: the date line is laid out but hidden
        // (INVISIBLE) when action type 7 is missing.
        mApprovalFormDate.setVisibility(mActionTypeList.contains(7) ? View.VISIBLE : View.INVISIBLE);


        // Approval Line
        for (int lineIndex = 0; lineIndex < approval.approvalLines.size(); lineIndex++) {
            final ApprovalLine approvalLine = approval.approvalLines.get(lineIndex);

            View lineItemView = View.inflate(getContext(), R.layout.view_ea_line_item, null);
            lineItemView.setTag(approvalLine);
            final TextView lineTitle = (TextView) lineItemView.findViewById(R.id.approval_line_name);
            lineTitle.setText(approvalLine.sTitle);
            EALineCustomLayout approvalLineContentWrapper = (EALineCustomLayout) lineItemView.findViewById(R.id.approval_line_content_wrapper);
            // arrowView holds the arrow of the previous user that was drawn with arrows, so that
            // the current user's status can also set the arrow that leads into that user.
            ImageView arrowView = null;
            // Sticky within one line: once any setArrow returns true, every later arrow in the
            // line is forced visible and selected. For example, with users A (mode 3), B and C,
            // A's arrow is selected, B's is forced selected, and C, being last, ends up invisible.
            boolean isErrorOcurred = false;

            for (int userIndex = 0; userIndex < approvalLine.users.size(); userIndex++) {
                final ApprovalLine.User user = approvalLine.users.get(userIndex);

                mWholeUserNumList.add(String.valueOf(user.lUserNum));

                View lineContentItemView = View.inflate(getContext(), R.layout.view_ea_line_content_item, null);
                // The listener reads the user from the row's tag rather than from the loop
                // variable; the tag is set just below, before any click can happen.
                lineContentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApprovalLine.User pUser = (ApprovalLine.User) view.getTag();

                        SpannableString titleText = new SpannableString(pUser.sUserName);
                        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        String mainContent = pUser.sPosition;
                        String subContent = pUser.sNodeName;
                        AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                                .setTitle(titleText)
                                .setMessage(String.format(getString(R.string.ea_dialog_user_info_format), subContent, mainContent))
                                .setNegativeButton(getString(R.string.close), null)
                                .create();

                        dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());

                        getBaseActivity().addDialog(dialog, true);
                    }
                });

                lineContentItemView.setTag(user);
                final TextView userName = (TextView) lineContentItemView.findViewById(R.id.approval_line_user_name);
                userName.setText(user.sUserName);

                final TextView userApproveStatus = (TextView) lineContentItemView.findViewById(R.id.approval_line_approve_status);
                userApproveStatus.setText(user.sApproveStatus);
                // Colour is applied only when a status text exists; rows without one keep the
                // layout's default colour.
                if (user.sApproveStatus != null) {
                    userApproveStatus.setTextColor(ApproveStatus.getColorCode(getContext(), user.iApproveStatusNum));
                }

                approvalLineContentWrapper.addView(lineContentItemView);

                ImageView nextArrowView = (ImageView) lineContentItemView.findViewById(R.id.approval_line_icon);
                nextArrowView.setTag(userIndex);

                // Users without a status get no arrow; instead the check icon is shown blue for
                // "y", gray for any other non-"n" value, and hidden for "n", while a null type
                // leaves the icon as laid out.
                if (user.sApproveStatus == null) {
                    nextArrowView.setVisibility(View.GONE);
                    ImageView checkIcon = (ImageView) lineContentItemView.findViewById(R.id.approval_line_check_icon);
                    if (user.sCheckIconType != null) {
                        if (!user.sCheckIconType.equalsIgnoreCase("n")) {
                            checkIcon.setVisibility(View.VISIBLE);
                            checkIcon.setBackgroundResource(user.sCheckIconType.equalsIgnoreCase("y") ?
                                    R.drawable.check_icon_blue : R.drawable.check_icon_gray);
                        } else {
                            checkIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (approvalLine.sApproveType.equals("D")) {
                    nextArrowView.setVisibility(View.INVISIBLE);

                } else {

                    // The arrow between two users is set twice: first from the left user's
                    // after-mode, then from the right user's before-mode, but the second step runs
                    // only when the right user has a non-empty status.
                    if (arrowView != null && user.sApproveStatus.length() > 0) {
                        setArrow(true, arrowView, user.iApproveStatusNum);
                    }

                    isErrorOcurred |= setArrow(false, nextArrowView, user.iApproveStatusNum);

                    if (isErrorOcurred) {
                        nextArrowView.setVisibility(View.VISIBLE);
                        nextArrowView.setSelected(true);
                    }

                    // The last user's arrow is hidden even after the forced selection above, so a
                    // line never ends with a trailing arrow.
                    if (userIndex == approvalLine.users.size() - 1) {
                        nextArrowView.setVisibility(View.INVISIBLE);
                    }

                    arrowView = nextArrowView;
                }

            }

            if (lineIndex == 0) {
                mApprovalLineExpandViewWrapper.setVisibility(View.GONE);
                mApprovalLineExpandDivider.setVisibility(View.GONE);
                mApprovalLineWrapper.addView(lineItemView);
            } else {
                mApprovalLineExpandViewWrapper.setVisibility(View.VISIBLE);
                mApprovalLineExpandDivider.setVisibility(View.VISIBLE);
                mApprovalLineExpandedWrapper.addView(lineItemView);
            }
        }

        mApprovalContentStar.setVisibility(mActionTypeList.contains(7) ? View.VISIBLE : View.GONE);
        // Only ever checks the star here; a load with bIsStar false leaves the CheckBox in
        // whatever state it already had.
        if (approval.bIsStar) {  // 별 표시
            mApprovalContentStar.setChecked(true);
        }
        mApprovalContentStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles before its click listener runs, so the value sent is the new
                // state the user has just chosen.
                new FavoriteTask(mApprovalContentStar.isChecked())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Util.setBoldNColorInPart(approval.sApprovalSubTitle, approval.sApprovalTitle, getResources().getColor(R.color.ea_blue), mApprovalTitle);

        // Content
        mApprovalContent.loadDataWithBaseURL(null, replaceImageUrl(approval.sApprovalContent), "text/html", "utf-8", null);

        // Related documents in the body open in another read screen in "view" mode; these rows
        // have no delete button and carry no size tag.
        for (final Approval.RelatedDoc contentsRelatedDoc : approval.contentsRelatedDocList) {

            final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mContentsAttachContainerView, false);

            mContentsRelatedDocMap.put(view, contentsRelatedDoc);

            TextView textView = view.findViewById(R.id.approval_attach_name);

            textView.setText(contentsRelatedDoc.sCode);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    Intent intent = new Intent(getBaseActivity(), EAReadActivity.class);
                    intent.putExtra("document_no", contentsRelatedDoc.lDocNo);
                    intent.putExtra("mode", "view");
                    startActivity(intent);
                }
            });

            mContentsAttachContainerView.addView(view);

        }

        // Body attachments are tagged with their byte size and added to mContentsAttachTotalSize.
        // Each row shows its own size in whole KB, for example 2048 bytes shows as 2.
        for (final Approval.AttachedFile contentsAttachedFile : approval.contentsAttachedFileList) {

            final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mContentsAttachContainerView, false);

            view.setTag(contentsAttachedFile.lSize);

            mContentsAttachedFileMap.put(view, contentsAttachedFile);

            String fileName = contentsAttachedFile.sFileName;

            mContentsAttachTotalSize += contentsAttachedFile.lSize;

            ((ImageView) view.findViewById(R.id.approval_thumbnail_img)).setImageResource(
                    getThumbnail(fileName));

            ((TextView) view.findViewById(R.id.approval_attach_name)).setText(fileName);
            long lFileSize = Math.round(contentsAttachedFile.lSize / 1024f);
            ((TextView) view.findViewById(R.id.approval_attach_size)).setText(String.format(getString(R.string.ea_file_size_format), Util.formatNumber(lFileSize)));

            view.setOnClickListener(new EAReadFragment$16(this, fileName, contentsAttachedFile));

            mContentsAttachContainerView.addView(view);
        }

        // Related documents of the lower area open the same way, and they get the delete button
        // and touch helper only when bCanDelete is set.
        for (final Approval.RelatedDoc relatedDoc : approval.relatedDocList) {

            final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);

            mRelatedDocMap.put(view, relatedDoc);

            TextView textView = view.findViewById(R.id.approval_attach_name);

            textView.setText(relatedDoc.sCode);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    Intent intent = new Intent(getBaseActivity(), EAReadActivity.class);
                    intent.putExtra("document_no", relatedDoc.lDocNo);
                    intent.putExtra("mode", "view");
                    startActivity(intent);
                }
            });

            if (relatedDoc.bCanDelete) {
                final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.approval_attach_delete_btn);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new EAReadFragment$18(this, relatedDoc, view));

                view.findViewById(R.id.approval_attach_delete_touch_helper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        deleteButton.performClick();
                    }
                });
            }

            mAttachContainerView.addView(view);

        }

        // Lower-area files are built like the body files, but they also count toward
        // mAttachTotalSize and may carry a delete button.
        for (final Approval.AttachedFile attachedFile : approval.attachedFileList) {
            final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);

            view.setTag(attachedFile.lSize);

            mAttachedFileMap.put(view, attachedFile);

            String fileName = attachedFile.sFileName;

            mAttachTotalSize += attachedFile.lSize;

            ((ImageView) view.findViewById(R.id.approval_thumbnail_img)).setImageResource(
                    getThumbnail(fileName));

            ((TextView) view.findViewById(R.id.approval_attach_name)).setText(fileName);
            long lFileSize = Math.round(attachedFile.lSize / 1024f);
            ((TextView) view.findViewById(R.id.approval_attach_size)).setText(String.format(getString(R.string.ea_file_size_format), Util.formatNumber(lFileSize)));

            view.setOnClickListener(new EAReadFragment$20(this, fileName, attachedFile));

            if (attachedFile.bCanDelete) {
                final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.approval_attach_delete_btn);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new EAReadFragment$21(this, fileName, view));

                view.findViewById(R.id.approval_attach_delete_touch_helper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        deleteButton.performClick();
                    }
                });
            }

            mAttachContainerView.addView(view);
        }

        // One summary refresh after all four loops, because these loops, unlike insertRelatedDoc,
        // do not refresh per row.
        refreshAttachContainer();
    }

    /**
     * Switches the reply list between the system and opinion tabs according to the checked radio
     * button. The system tab hides both the count and the input; the opinion tab shows the count
     * in bold colour and shows the input only when mCanWriteComment is true.
     */
    final void setOnReply() {
        if (mReplySystemList == null || mReplyOpinionList == null) return;

        if (mReplyTypeWrapper.getCheckedRadioButtonId() == mReplyTypeSystem.getId()) {
            mReplyTypeSystem.setTextColor(getResources().getColor(R.color.normal_text));
            mReplyTypeOpinion.setTextColor(getResources().getColor(R.color.ea_reply_light_gray));
            mReplyAdapter.setItemList(mReplySystemList);
            mReplyCntText.setVisibility(View.GONE);
            mReplyInputWrapper.setVisibility(View.GONE);
        } else {
            mReplyTypeSystem.setTextColor(getResources().getColor(R.color.ea_reply_light_gray));
            mReplyTypeOpinion.setTextColor(getResources().getColor(R.color.normal_text));
            mReplyAdapter.setItemList(mReplyOpinionList);
            String replyCntStr = String.valueOf(mReplyOpinionList.size());

            Util.setBoldNColorInPart(replyCntStr,
                    getString(R.string.ea_reply_cnt_format),
                    getResources().getColor(R.color.ea_blue),
                    mReplyCntText);

            mReplyCntText.setVisibility(View.VISIBLE);
            mReplyInputWrapper.setVisibility(mCanWriteComment ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Offers three sources by item index: 0 opens the camera and keeps the returned path in
     * mUploadFilePath for the crop step, 1 opens the gallery, and 2 opens the file browser.
     */
    private void showUploadFileDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.choose_file_source)
                .setItems(R.array.ea_choose_file_source_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                mUploadFilePath = Util.takeCameraAction(getBaseActivity());
                                break;
                            case 1:
                                Util.takeGalleryAction(getBaseActivity(), 10);
                                break;
                            case 2:
                                Util.takeFileExplorerAction(getBaseActivity());
                                break;
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
        getBaseActivity().addDialog(dialog, true);
    }

    /**
     * Builds the action-bar menu from mActionTypeList, giving each item an id equal to its action
     * type. Types 8 and 11 add no item; they only enable the reply input and show the reply area,
     * and types not listed in the switch are ignored.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> simpleMenuList = super.getMenuItems();

        // Reset before the loop so that a reload whose list lacks 8 or 11 hides what an earlier
        // load had shown. For example, [7, 8, 11] gives one favorite item plus a visible reply
        // area with input.
        mCanWriteComment = false;
        mReplyWrapper.setVisibility(View.GONE);
        mReplyTypeWrapper.setVisibility(View.GONE);

        for (int actionType : mActionTypeList) {

            SimpleMenu menu = null;

            switch (actionType) {
                case 0:
                    menu = new SimpleMenu(0, getString(R.string.ea_delete_approval), 0, true);
                    break;
                case 1:
                    menu = new SimpleMenu(1, getString(R.string.ea_pre_request), 0, true);
                    break;
                case 2:
                    menu = new SimpleMenu(2, mLineModifyActionStr, 0, true);
                    break;
                case 3:
                    menu = new SimpleMenu(3, getString(R.string.ea_modify_circulation), 0, true);
                    break;
                case 4:
                case 6:
                    menu = new SimpleMenu(actionType, mActionLabel, 0, false);
                    break;
                case 5:
                    // 결재 취소하기
                    menu = new SimpleMenu(5, getString(R.string.ea_cancel_approve), 0, true);
                    break;
                case 7:
                    // 즐겨찾기 추가/삭제
                    menu = new SimpleMenu(7, getString(R.string.ea_favorites_action), 0, true);
                    // The label follows the star's current state, so a document that is already a
                    // favorite offers the cancel text.
                    if (mApprovalContentStar.isChecked()) {
                        menu.name = getString(R.string.ea_favorites_action_cancel);
                    } else {
                        menu.name = getString(R.string.ea_favorites_action);
                    }
                    break;
                case 8:
                    // This is set to true here. The value is reset to false before the loop.
                    mCanWriteComment = true;
                    break;
                case 9:
                    menu = new SimpleMenu(9, getString(R.string.ea_upload_attachment), 0, true);
                    break;
                case 10:
                    menu = new SimpleMenu(10, getString(R.string.ea_attachment_related_doc), 0, true);
                    break;
                case 11:
                    mReplyWrapper.setVisibility(View.VISIBLE);
                    mReplyTypeWrapper.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    // 상신하기
                    menu = new SimpleMenu(12, getString(R.string.ea_post_request), 0, true);
                    break;
            }

            if (menu != null) simpleMenuList.add(menu);

        }

        // Hides the input even if setOnReply had shown it earlier on the opinion tab.
        if (!mCanWriteComment) {
            mReplyInputWrapper.setVisibility(View.GONE);
        }

        return simpleMenuList;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {

        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {

                // Items 7, 9 and 10 are handled on this screen; every other id opens the approve
                // screen with the id as its request code, and onActivityResult branches on that
                // code.
                switch (menu.id) {
                    case 7:

                        // performClick toggles the star and runs its click listener, which sends
                        // the FavoriteTask; the menu label is then updated from the new state.
                        mApprovalContentStar.performClick();

                        if (mApprovalContentStar.isChecked()) {
                            menu.name = getString(R.string.ea_favorites_action_cancel);
                        } else {
                            menu.name = getString(R.string.ea_favorites_action);
                        }

                        break;
                    case 9:
                        showUploadFileDialog();
                        break;
                    case 10:
                        Util.takeRelatedDocAction(getBaseActivity());
                        break;
                    default:
                        Intent intent = new Intent(getBaseActivity(), EAApproveActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("approve_action_type", menu.id);
                        intent.putExtra("document_no", mDocumentNum);
                        intent.putStringArrayListExtra("approval_whole_user_list", mWholeUserNumList);
                        intent.putExtra("approval_delete_document_action_message", sDeleteDocumentActionMessage);

                        long userNo = -1;
                        // Which user number goes with the action: actions 4 and 5 use the
                        // signed-in user's number, action 6 uses the other approver's number plus
                        // the full list of such numbers, and every other action sends -1.
                        switch (menu.id) {
                            case 4:
                            case 5:
                                userNo = Long.parseLong(mMyApprovalNum);
                                break;
                            case 6:
                                try {
                                    userNo = Long.parseLong(sOtherApprovalNum);
                                } catch (Exception e) {
                                    // 번호를 읽지 못하면 -1을 유지한다
                                }
                                intent.putStringArrayListExtra("approval_user_no_list", sOtherApprovalNums);
                                break;
                            default:
                                break;
                        }

                        intent.putExtra("approval_user_no", userNo);

                        startActivityForResult(intent, menu.id);
                        break;
                }

            }
        };
    }

    /**
     * Sends the new star state for mDocumentNum. Success mirrors it in the shared list; an error
     * puts the star back and shows a toast.
     */
    class FavoriteTask extends AsyncTask<Void, Void, Void> {
        /**
         * fragment is never read in this class; the outer instance is reached through
         * EAReadFragment.this instead.
         */
        final EAReadFragment fragment = EAReadFragment.this;

        boolean favorite;

        FavoriteTask(boolean favorite) {
            this.favorite = favorite;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The background step only builds and queues a Volley request; the request itself is
            // carried out by Volley's own queue.
            EASetFavoriteRequest delete = new EASetFavoriteRequest(getBaseActivity(),
                    new EAReadFragment$FavoriteTask$1(this), new EAReadFragment$FavoriteTask$2(this));
            delete.setParameter(mDocumentNum, favorite);
            // Every request is tagged with this fragment, so all of its requests can be picked out
            // in the shared queue by that tag.
            delete.setTag(EAReadFragment.this);
            MyVolley.getRequestQueue().add(delete);

            return null;
        }
    }

    /**
     * 본문서의 본문 첨부파일, 관련 문서 목록을 삭제한다.
     */
    class DeleteAttachmentTask extends AsyncTask<Void, Void, Void> {
        /**
         * actionType 0 deletes an attached file and 1 deletes a related document; any other value
         * leaves targetNo at -1 and the url null.
         */
        final EAReadFragment fragment = EAReadFragment.this;
        View view;
        private long targetNo;
        int actionType = 0;

        /**
         * Reads the server number in the constructor, on the caller's thread, so the view must
         * still be a key in the matching map at that moment; a view that is not a key makes get
         * return null and the field access throw.
         */
        DeleteAttachmentTask(int actionType, View view) {
            this.actionType = actionType;
            this.targetNo = -1;
            this.view = view;

            if (actionType == 0) {
                targetNo = mAttachedFileMap.get(view).lFileNo;
            } else if (actionType == 1) {
                targetNo = mRelatedDocMap.get(view).lRelatedNo;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = null;

            if (actionType == 0) {
                url = "/APPROVAL/deleteAttachedFile";
            } else if (actionType == 1) {
                url = "/APPROVAL/deleteRelatedDocument";
            }

            EAAttachDeleteRequest delete = new EAAttachDeleteRequest(getBaseActivity(), url,
                    new EAReadFragment$DeleteAttachmentTask$1(this), new EAReadFragment$DeleteAttachmentTask$2(this),
                    new EAReadFragment$DeleteAttachmentTask$3(this));

            delete.setParameter(mDocumentNum, targetNo);
            delete.setTag(EAReadFragment.this);
            MyVolley.getRequestQueue().add(delete);

            return null;
        }
    }

    /**
     * REPLY
     * 작성/리스트/삭제 모두 이 TASK를 통해 처리됨.
     */
    class ReplyTask extends AsyncTask<Void, Void, Void> {
        final EAReadFragment fragment = EAReadFragment.this;

        /**
         * 0 fetches the comments, 1 adds one, 2 deletes one (content carries the reply number), 3
         * fetches the history; any other value uses the blank string resource as the path.
         */
        int actionType;
        private String content;

        public ReplyTask(int actionType, String content) {
            this.actionType = actionType;
            this.content = content;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url;

            switch (actionType) {
                case 0:
                    url = "/APPROVAL/procGetApprovalComments";
                    break;
                case 1:
                    url = "/APPROVAL/procAddApprovalComment";
                    break;
                case 2:
                    url = "/APPROVAL/procDeleteApprovalComment";
                    break;
                case 3:
                    url = "/APPROVAL/procGetApprovalCommentsHistory";
                    break;
                default:
                    url = getString(R.string.blank);
                    break;
            }

            EAReplyRequest request = new EAReplyRequest(getBaseActivity(), url, new ReplyResponseListener(this),
                    new ReplyVolleyErrorListener(this), new ReplySolvemexErrorListener(this));
            // The same content field means different things: for an add it is the comment text,
            // for a delete it is the reply number taken from the row's tag.
            request.setParameter(actionType, mDocumentNum, content);
            request.setTag(EAReadFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Adds related docs to the document. Rows are added, from the server's list, only on success.
     */
    class DocUploadTask extends AsyncTask<Void, Void, Void> {
        final EAReadFragment fragment = EAReadFragment.this;

        private List<Approval.RelatedDoc> relatedDocs;

        DocUploadTask(List<Approval.RelatedDoc> relatedDocs) {
            this.relatedDocs = relatedDocs;
        }

        @Override
        protected Void doInBackground(Void... params) {

            EARelatedDocAddRequest request = new EARelatedDocAddRequest(getBaseActivity(),
                    new EAReadFragment$DocUploadTask$1(this), new EAReadFragment$DocUploadTask$2(this));

            // Sent even when the list is empty, which happens when every picked document was
            // already in mRelatedDocMap.
            request.setParameter(mDocumentNum, relatedDocs);
            request.setTag(EAReadFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        makeThumbnailMap();
        // The comment input stays off until getMenuItems finds action type 8.
        mCanWriteComment = false;
    }


    /**
     * 본문 문서 정보 및 합의와 결재 정보, 본문내용을 보여주기 위해서 내용을 가져오는 상황
     */
    class GetApprovalDocTask extends AsyncTask<Void, Void, Void> {
        final EAReadFragment fragment = EAReadFragment.this;

        /**
         * Only builds and queues the request. Success shows the document, sets the menu listeners,
         * loads both reply lists and hides the loading screen.
         */
        @Override
        protected Void doInBackground(Void... params) {
            EAReadRequest get = new EAReadRequest(getBaseActivity(), new EAReadFragment$GetApprovalDocTask$1(this),
                    new EAReadFragment$GetApprovalDocTask$2(this), new ApprovalDocErrorListener(this));
            // The mode argument is sent along with the number and can be null when the fragment
            // had no arguments.
            get.setParameter(mDocumentNum, sMode);
            get.setTag(EAReadFragment.this);
            MyVolley.getRequestQueue().add(get);
            return null;

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The loading screen is shown before binding and stays up until the read request's success
        // path hides it.
        View view = getViewWithLoading(inflater, R.layout.fragment_ea_read, container);
        showLoadingScreen();
        ButterKnife.bind(this, view);
        // 본문화면에서 가지고 있는 액션타입을 모두 저장함
        mActionTypeList = new ArrayList<>();
        mWholeUserNumList = new ArrayList<>();

        // Lets the web view coordinate with the outer scroll view; a pinch changes the top padding
        // only when the zoom step itself reports success.
        mApprovalContent.setParentScrollView(mScrollView);
        mScrollView.setOnPinchZoomListener(new PinchZoomScrollView.OnPinchZoomListener() {
            @Override
            public void onPinchZoomIn(double scaleFactor) {
                if (mApprovalContent.zoomIn()) {
                    mApprovalContent.increaseTopPadding();
                }
            }

            @Override
            public void onPinchZoomOut(double scaleFactor) {
                if (mApprovalContent.zoomOut()) {
                    mApprovalContent.decreaseTopPadding();
                }
            }

            @Override
            public void onScrollY(int scrollY) {
                // Scrolling the outer view back to the top also resets the web view's own scroll
                // to 0,0.
                if (scrollY <= 0) {
                    mApprovalContent.scrollTo(0, 0);
                }
            }
        });

        // The checked state is the single source for the expander: checked shows the extra
        // approval lines and the close text, unchecked hides them and shows the open text.
        mApprovalLineExpandView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                mApprovalLineExpandTextView.setText(getString(isChecked ? R.string.close : R.string.open));
                mApprovalLineExpandedWrapper.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mApprovalLineExpandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApprovalLineExpandView.setChecked(mApprovalLineExpandView.isChecked());
            }
        });

        mApprovalLineExpandViewWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the wrapper flips the checkbox, which runs the listener
                // above.
                mApprovalLineExpandView.setChecked(!mApprovalLineExpandView.isChecked());
            }
        });

        return view;
    }

    @Override
    public void init() {
        // Re-entry point used after action results: every call shows the loading screen again and
        // queues a fresh read.
        super.init();
        showLoadingScreen();
        new GetApprovalDocTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* *
         *  Bundle에서 document_no 파싱 처리를 한다.
         */
        try {
            mDocumentNum = getArguments().getLong("document_no", -1);
            sMode = getArguments().getString("mode");
            mApprovalPosition = getArguments().getInt("APPROVAL_POSITION", -1);

        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }

        mReplyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mReplyInputEditor.getText().toString();
                // Empty text is ignored. Otherwise an add task is queued and the editor is cleared
                // right away, before the server answers.
                if (text.length() > 0) {
                    new ReplyTask(1, text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mReplyInputEditor.setText(getString(R.string.blank));
                }
            }
        });

        // The maps and the upload list must exist before init() at the end of this method, because
        // the first load fills them.
        mUploadTaskList = new LinkedList<>();
        mContentsAttachedFileMap = new HashMap<>();
        mContentsRelatedDocMap = new HashMap<>();
        mAttachedFileMap = new HashMap<>();
        mRelatedDocMap = new HashMap<>();

        // Both scroll directions are turned off so the reply list does not scroll on its own and
        // the surrounding scroll view scrolls it with the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mReplyViewer.setLayoutManager(layoutManager);
        mReplyViewer.setVerticalScrollBarEnabled(false);
        mReplyAdapter = new ReplyAdapter();
        mReplyViewer.setAdapter(mReplyAdapter);

        // Switching tabs first hides the keyboard if a view has focus, then re-applies the tab
        // through setOnReply.
        mReplyTypeWrapper.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (getBaseActivity().getCurrentFocus() != null) {
                    Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
                }
                setOnReply();
            }
        });

        // Checking the opinion tab runs the listener above; at that point the reply lists are
        // still null, so setOnReply returns at once.
        mReplyTypeWrapper.check(mReplyTypeOpinion.getId());

        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 0 to 12 are menu action ids; the Constants codes come from the picker,
            // camera and crop flows.
            switch (requestCode) {
                case 0:
                case 5:
                    // After a delete (0) or a cancel (5) the row is removed from the shared list,
                    // when a position was given, and the screen closes; actions 4 and 6 report OK
                    // to the caller and reload.
                    if (mApprovalPosition != -1) {
                        EAListSingleton.INSTANCE.remove(mApprovalPosition);
                        EAListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                    }
                    getBaseActivity().finish();
                    break;
                case 4:
                case 6:
                    setResult(Activity.RESULT_OK);
                    init();
                    break;
                // The camera image at mUploadFilePath goes to cropping, and the crop comes back as
                // REQUEST_PHOTO_CROP on the same path.
                case Constants.REQUEST_TAKE_PHOTO:
                    Util.takePhotoCropAction(getActivity(), new File(mUploadFilePath), Constants.REQUEST_PHOTO_CROP);
                    break;
                case Constants.REQUEST_EXPLORER_GALLERY:
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_photo_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Each selected path is uploaded through its own
                                    // insertAttachment call, so each gets its own row and task.
                                    ArrayList<String> imgPathList = data.getStringArrayListExtra("data");

                                    for (int i = 0; i < imgPathList.size(); i++) {
                                        insertAttachment(imgPathList.get(i));
                                    }

                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                    break;
                case Constants.REQUEST_EXPLORER_FILE:
                    AlertDialog attachImgFromGalleryDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_file_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Uri fileUri = data.getData();
                                    // The content Uri is turned into a file path; a null result
                                    // reaches insertAttachment and ends in its toast.
                                    String path = FileUtils.getPath(getBaseActivity(), fileUri);
                                    insertAttachment(path);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    attachImgFromGalleryDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(attachImgFromGalleryDialog, true);
                    break;
                case Constants.REQUEST_RELATED_DOC:
                    AlertDialog relatedDocUploadDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_related_doc_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    ArrayList<Approval.RelatedDoc> relatedDocList = data.getParcelableArrayListExtra("data");
                                    // 이미 추가된 데이터는 무시한다.
                                    List<Approval.RelatedDoc> addTaskList = new ArrayList<>();
                                    for (Approval.RelatedDoc relatedDoc : relatedDocList) {
                                        // containsValue compares with equals, so the filter relies
                                        // on how RelatedDoc defines equality.
                                        if (!mRelatedDocMap.containsValue(relatedDoc)) {
                                            addTaskList.add(relatedDoc);
                                        }
                                    }

                                    new DocUploadTask(addTaskList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    relatedDocUploadDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(relatedDocUploadDialog, true);
                    break;
                case Constants.REQUEST_PHOTO_CROP:
                    AlertDialog cropPhotoDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_photo_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    insertAttachment(mUploadFilePath);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    cropPhotoDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(cropPhotoDialog, true);
                    break;
                // Any other OK result, for example from menu actions 1, 2, 3 or 12, simply reloads
                // the document.
                default:
                    init();
                    break;
            }
        } else {
            // A cancelled or failed crop deletes the camera file so that it is not left behind on
            // storage.
            if (requestCode == Constants.REQUEST_PHOTO_CROP) {
                if ((mUploadFilePath != null && mUploadFilePath.length() > 0)) {
                    File removeFile = new File(mUploadFilePath);
                    if (removeFile.exists()) removeFile.delete();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // A download that is still in progress when the fragment pauses causes the
        // FileDownloadManager service to be started.
        if (FileDownloadManager.isRunning()) {
            FileDownloadManager.startService(getBaseActivity());
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // 업로드 작업은 취소한다.
        if (mUploadTaskList != null) {
            // cancel(false) does not interrupt a background step that is already running;
            // AsyncTask then delivers onCancelled instead of onPostExecute.
            for (final AsyncTask asyncTask : mUploadTaskList) {
                asyncTask.cancel(false);
            }
        }

        super.onDestroyView();
    }

    /** 본문 다운로드 **/
    private class DownloadTask extends FileDownloadManager implements FileDownloadManager.DownloadViewController {
        private Approval.AttachedFile attachedFile;
        private View attachView;

        public DownloadTask(Context context, Approval.AttachedFile attachedFile, View attachView) {
            super(context, FileDownloadManager.Method.POST, attachedFile.sFileName);
            this.attachedFile = attachedFile;
            this.attachView = attachView;

            mUseToast = false;
        }

        @Override
        public int getId() {
            return 8787;
        }

        @Override
        public String getMethodUrl() {
            return MyVolley.API_SERVER + "/APPROVAL/fileDownload";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = super.getParams();

            // file_no is always sent; type is added only when the file carries one.
            params.put("file_no", String.valueOf(attachedFile.lFileNo));

            if (attachedFile.sFileType != null)
                params.put("type", attachedFile.sFileType);

            return params;
        }

        @Override
        public void onDownloadStart(File storedFile) {
        }

        @Override
        public void onDownloadInit() {
            // Restores the row to its idle state: progress hidden, name shown, clicks on again.
            ProgressBar progressBar = (ProgressBar) attachView.findViewById(R.id.approval_attach_progress_bar);
            TextView fileNameView = (TextView) attachView.findViewById(R.id.approval_attach_name);

            progressBar.setVisibility(View.INVISIBLE);
            fileNameView.setVisibility(View.VISIBLE);

            attachView.setClickable(true);

        }

        @Override
        public void onDownloadCancel(File storedFile) {
        }

        @Override
        public void onDownloadFail() {

        }

        @Override
        public void onDownloadComplete(File storedFile) {
            // On completion a snackbar on the base layout offers to open the stored file.
            Util.showFileOpenSnackbar(mBaseLayout, context, storedFile.getName(), intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Granted, with at least one result, needs nothing more; an empty result array
                // counts as a refusal and shows the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) break;

                AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setMessage(String.format(getString(R.string.not_permission), getString(R.string.save_permission)))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in the system settings, addressed
                                // as package:<package name>.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.parse(new StringBuilder().append("package:")
                                                .append(getBaseActivity().getPackageName()).toString()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .create();
                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);
                break;

        }
    }

    /**
     * One adapter serves both reply tabs; setOnReply swaps its contents, and the adapter itself
     * listens to every delete button.
     */
    public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> implements View.OnClickListener {

        private ArrayList<ApprovalReply> itemList;

        public ReplyAdapter() {
            itemList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {

            return itemList.size();
        }

        @Override
        public void onClick(final View view) {
            // The reply number is read from the clicked button's tag only after the user confirms,
            // and is sent as text with action 2.
            AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                    .setMessage(getString(R.string.ea_real_delete_reply))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new ReplyTask(2, String.valueOf(view.getTag()))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
            getBaseActivity().addDialog(dialog, true);
        }

        /**
         * Copies into the adapter's own list, so later changes to a source list show only after
         * setItemList is called again.
         */
        public void setItemList(Collection<? extends ApprovalReply> collection) {
            itemList.clear();
            this.itemList.addAll(collection);
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Returns early when the list is empty.
            if (itemList.size() <= 0) return;
            ApprovalReply reply = itemList.get(position);
            holder.writer.setText(reply.sUserName);
            holder.regDate.setText(reply.sRegDate);
            holder.comment.setText(reply.sComment);


            holder.delete.setClickable(true);
            // The same listener object goes on every row; what differs between rows is only the
            // tag.
            holder.delete.setOnClickListener(this);
            if (reply.bCanDelete) {
                holder.delete.setTag(reply.sReplyNum);
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                // Non-deletable rows get the tag -1 and a hidden button, so they cannot be
                // clicked.
                holder.delete.setTag(-1);
                holder.delete.setVisibility(View.GONE);
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.view_ea_reply_item,
                    viewGroup,
                    false
            );

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.reply_writer)
            TextView writer;
            @BindView(R.id.reply_reg_date)
            TextView regDate;
            @BindView(R.id.reply_delete)
            TextView delete;
            @BindView(R.id.reply_comment)
            TextView comment;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
