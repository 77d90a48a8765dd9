/*
 * Runs a mail compose screen whose body is an HTML editor page inside a WebView, with native views
 * for sender, recipients, CC/BCC, title and attachments. onCreateView loads the page and registers
 * MobileBridge; once the page finishes loading, init loads the original mail from the local
 * database or the server, and setMail plus handleMailData fill the form through JavaScript calls.
 * Sending is a round trip: a menu tap stores an action in MobileBridge.pendingAction, the page
 * returns its HTML through getContent, and the HTML is validated and queued. Each attachment
 * uploads in its own AsyncTask, tracked in mAttachments or imagesInContent, both keyed through
 * mFileSeq, which setMail resets.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.List;
import java.util.Map;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MailWriteEditorFragment extends BaseMailWriteFragment {
	/**
	 * Menu item ids, also stored in MobileBridge.pendingAction. ID_SEND is shown for unmanaged
	 * accounts, ID_NORMAL_SEND and ID_SECURE_SEND replace it when pref_is_managed is set, and
	 * ID_TEMP_SEND is only set by askSaveTemp.
	 */
	public static final int ID_ATTACHMENT = 3201;
	public static final int ID_SEND = 3202;
	public static final int ID_NORMAL_SEND = 3203;
	public static final int ID_SECURE_SEND = 3204;
	public static final int ID_TEMP_SEND = 3205;

	/**
	 * Request codes for startActivityForResult, switched on in onActivityResult; REQUEST_CAMERA
	 * leads on to REQUEST_CROP, whose result is what gets uploaded.
	 */
	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_GALLERY = 1;
	private final int REQUEST_EXPOLORER = 2;
	private final int REQUEST_ADD_CONTACT = 3;
	private final int REQUEST_ADD_CC = 4;
	private final int REQUEST_ADD_BCC = 5;
	private final int REQUEST_CROP = 6;

	/**
	 * Permission request codes, a separate number space from the activity codes above;
	 * onRequestPermissionsResult maps each back to the action that asked, so that action can be
	 * retried after a grant.
	 */
	public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA = 1;

	public final int REQUEST_PERMISSION_CAMERA = 2;

	public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY = 3;

	public final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_FILE = 4;

	/**
	 * Tells insertAttachment whether the file arrives as a filesystem path or as a content Uri
	 * that must be read through the ContentResolver.
	 */
	private static final int ATTACHMENT_TYPE_PATH = 0;
	private static final int ATTACHMENT_TYPE_URI = 1;
	// 일반 이미지 업로드 시 width, height값
	private static final int IMAGE_MAX_SIZE = 800;

	/**
	 * Object the editor page sees as "mobile". Java asks the page for its HTML by setting
	 * pendingAction and running javascript:getContent(). The page answers by calling getContent
	 * here, and the stored action decides which send path gets the HTML. A value of -1 means
	 * nothing is waiting.
	 */
	private class MobileBridge {
		private int pendingAction = -1;

		@JavascriptInterface
		public void getContent(final String content) {
			// The action is read and cleared before posting, so a later getContent call without a
			// new menu tap maps to -1 and falls through the switch without sending again.
			final int action = pendingAction;
			pendingAction = -1;
			// JavascriptInterface methods are called on the WebView's own background thread, so
			// the send, which touches views, dialogs and Volley, is posted to the UI thread
			// through the WebView.
			contentsView.post(new Runnable() {
				@Override
				public void run() {
					// ID_SEND and ID_TEMP_SEND go straight to the validating sender with isTemp
					// false or true; the managed-account ids first pass through the overload that
					// applies the secure and approval policies.
					switch (action) {
						case ID_SEND:
							sendMail(content, false, false, false);
							break;
						case ID_NORMAL_SEND:
						case ID_SECURE_SEND:
							sendMail(action, content);
							break;
						case ID_TEMP_SEND:
							sendMail(content, true, false, false);
							break;
					}
				}
			});
		}

		/**
		 * Called by the page with its current HTML to find body images the user deleted in the
		 * editor. Each tracked image is turned into the URL path it has in the body: uploaded
		 * images use temp_cid_viewer with their server number, and images from the original mail
		 * use app_cid_img_view with the original mail number and content id. If that path no
		 * longer occurs in the HTML, the image is removed; for an original-mail Attachment this
		 * only drops its part from mOriginalAttach.
		 */
		@JavascriptInterface
		public void checkImgDelete(String content) {
			LogUtil.Logi("content : " + content);
			// 이미지 삭제여부를 확인
			String mRequestToken = pref.getString("pref_request_token", "");
			// The request token from preferences is part of both URL forms compared below.
			for(String key : imagesInContent.keySet()) {
				Object value = imagesInContent.get(key);
				String imageInfo = null;
				if (value instanceof SimpleAttachment) {
					SimpleAttachment simpleAttachment = (SimpleAttachment) value;
					imageInfo = "/mail/file_upload/temp_cid_viewer/" + mRequestToken + "/" + simpleAttachment.no;

				} else if (value instanceof Attachment) {
					Attachment attachment = (Attachment) value;
					imageInfo = "/mail/file_upload/app_cid_img_view/" + mRequestToken + "/" + mOriginalNo + "/" + attachment.cid;
				}
				LogUtil.Logi("imageInfo key : " + key);
				// Values of any other type leave imageInfo null and are never removed here.
				if(imageInfo!=null) {
					if (!content.contains(imageInfo)) {
						// App에서 해당이미지 삭제처리
						sendRemoveAttachment(value, true, null);
					}
				}
			}
		}

	}

	/**
	 * Opened in onActivityCreated. The preference lookups in init, in the menu and in the bridge
	 * all rely on it being set by then.
	 */
	private SharedPreferences pref;
	private MobileBridge mobileBridge;

	/**
	 * Absolute path of the photo file handed to the camera. It goes to the crop step, is attached
	 * after cropping, and is deleted when its upload ends or when the crop is cancelled.
	 */
	private String mUploadFilePath;
	/**
	 * Number of the mail to load, from MAIL_NO or, when that is 0 in a non-SEND mode, from
	 * MAIL_ORIGINAL_NO; getPlainText also builds image URLs from it.
	 */
	private long mMailNo;
	/**
	 * Sharing inputs from the fragment arguments; handleMailData puts the text in front of the
	 * body and attaches the image or images.
	 */
	private String mSharedText;
	private String mSharedImageUri;
	/**
	 * Images that live inside the body instead of the attachment list. A key is the part of an
	 * original-mail inline Attachment, the fileSeq of a SimpleAttachment still uploading, or the
	 * server file number after its upload succeeds. Values are Attachment or SimpleAttachment. The
	 * map is created on first use, so it can be null.
	 */
	private HashMap<String, Object> imagesInContent;
	/**
	 * Set once the user accepts sending with an empty title, so the re-entered checkEmptyValue
	 * skips that dialog; nothing resets it.
	 */
	private boolean isEmptyTitle;
	/**
	 * Allow-list entries from the local database, loaded in init and read by isUsedOption for the
	 * approval and secure policies.
	 */
	private List<ApprovalWhiteList> whiteList;
	private List<CharSequence> mSharedImageUriList;
	/**
	 * Upload tasks still running; each removes itself in onPostExecute, and onDetach cancels
	 * whatever is left.
	 */
	private List<AsyncTask<Void, Void, String>> insertAttachmentTask;
	/**
	 * True when the next pick goes into the body instead of the attachment list. The file-source
	 * dialog sets it, and insertAttachment takes a copy for each upload.
	 */
	private boolean isCid;
	/**
	 * Upload serial created in setMail with Util.getFileKey. It is sent as SERIAL with every
	 * upload and again in the send request.
	 */
	private String mFileKey;
	/**
	 * Number of body-image uploads still running; the upload progress dialog is dismissed when it
	 * drops below 1.
	 */
	private int attachmentCount;
	/**
	 * Source of the per-file numbers used as keys in mAttachments and, during upload, in
	 * imagesInContent; setMail resets it.
	 */
	private AtomicInteger mFileSeq;
	/**
	 * Attachment thumbnail views keyed by fileSeq; each view's tag is the Attachment or
	 * SimpleAttachment it shows. The map's size drives the total line, the EXT_FILE and ALL_FILE
	 * policies and which container child is reused next.
	 */
	private Map<Long, View> mAttachments;
	/**
	 * Parts of the original mail's attachments still kept when forwarding or editing a draft;
	 * removing a part rebuilds mOriginalAttach from this list.
	 */
	private ArrayList<String> attachPartList;
	/**
	 * Comma-joined part list, sent with uploads and with the send request to name the original
	 * attachments to carry over.
	 */
	private String mOriginalAttach;
	/**
	 * Number of the original mail, sent with the request; a value above 0 outside TEMPMAIL also
	 * makes setMail build a quote of the original.
	 */
	private long mOriginalNo;
	/**
	 * Sum of the byte sizes of the listed attachments, shown in KB by refreshAttachContainer;
	 * every add and remove adjusts it.
	 */
	private long mTotalSize;

	/**
	 * Blocking dialog shown while body images upload; created on first use and then reused.
	 */
	ProgressDialog imageUploadDialog;

	@BindView(R.id.mail_write_scroll_view)
	ScrollView mScrollView;

	@BindView(R.id.mail_write_webview)
	WebView contentsView;

	@BindView(R.id.sender_box)
	View mSenderBox;

	@BindView(R.id.receiver_box)
	View mReceiverBox;

	@BindView(R.id.title_box)
	View mTitleBox;

	@BindView(R.id.mail_ccbcc_unfold_delegate)
	View mCCBCCUnfoldDelegate;

	@BindView(R.id.mail_cc_add_delegate)
	View mCCAddViewDelegate;

	@BindView(R.id.mail_bcc_add_delegate)
	View mBCCAddViewDelegate;

	@BindView(R.id.cc_bcc_box)
	View mCCBCCBox;

	@BindView(R.id.mail_ccbcc_unfold)
	CheckBox mCCBCCUnfoldView;

	@BindView(R.id.mail_contact_add_delegate)
	View mContactAddDelegate;

	@BindView(R.id.mail_contact_add)
	CheckBox mContactAddView;

	@BindView(R.id.cc_box)
	View mCCBox;

	@BindView(R.id.bcc_box)
	View mBCCBox;

	@BindView(R.id.contents_box)
	View mContentsBox;

	// 보내는 사람
	@BindView(R.id.mail_write_sender_mail)
	Spinner mSenderMailView;

	// 받는사람 요약보기
	@BindView(R.id.mail_write_receiver_summary)
	TextView mReceiverNameViewSummary;

	// 받는사람 입력창
	@BindView(R.id.mail_write_receiver)
	ChipsMultiAutoCompleteTextView mReceiverNameView;

	// 참조 요약보기
	@BindView(R.id.mail_write_cc_summary)
	TextView mCCViewSummary;

	// 참조 입력창
	@BindView(R.id.mail_write_cc)
	ChipsMultiAutoCompleteTextView mCCView;

	// 숨은참조 요약보기
	@BindView(R.id.mail_write_bcc_summary)
	TextView mBCCViewSummary;

	// 숨은참조 입력창
	@BindView(R.id.mail_write_bcc)
	ChipsMultiAutoCompleteTextView mBCCView;

	@BindView(R.id.mail_cc_add)
	CheckBox mCCAddView;

	@BindView(R.id.mail_bcc_add)
	CheckBox mBCCAddView;

	@BindView(R.id.mail_write_title)
	EditText mTitleView;

	@BindView(R.id.mail_write_wrapper)
	FrameLayout mWrapperview;

	@BindView(R.id.attach_container)
	LinearLayout mAttachContainerView;

	@BindView(R.id.attach_container_wrapper)
	View mAttachContainerWrapper;

	@BindView(R.id.attach_total_info)
	TextView mAttachTotalInfoView;

	/**
	 * Compose mode. The code handles SEND, FORWARD, REPLY, REPLYALL and TEMPMAIL, and init turns a
	 * missing value into SEND. The mode picks the window title, how setMail fills the fields and
	 * whether handleMailData adds the signature.
	 */
	String mWriteMode;

	/**
	 * Geometry for the CC/BCC slide: the box is hidden by a negative top margin equal to its
	 * measured height, and the animation moves the margin from the current value to the
	 * destination value.
	 */
	int mCCBCCBoxOriginalHeight;

	int mCCBCCBoxDestMargin;

	int mCCBCCBoxCurrentMargin;

	/**
	 * Created in init once the box has been laid out; until then it is null, and the unfold
	 * listener ignores taps.
	 */
	Animation mCCBCCBoxAnimation;


	/**
	 * Returns true only when the mail may go out: no attachment or body image is still uploading,
	 * at least one To recipient exists unless a draft is being saved, the title is filled or an
	 * empty title was accepted, and a sender address is selected. Each failure shows a toast or
	 * dialog and returns false. The empty-title dialog returns false at once; its OK button
	 * re-enters the send path picked by isTemp, pref_is_managed and flag.
	 */
	private boolean checkEmptyValue(boolean isTemp, int flag, final String content) {

		if (mAttachments.size() > 0) {
			for (View view : mAttachments.values()) {
				if (view.getTag() instanceof SimpleAttachment) {
					if (((SimpleAttachment) view.getTag()).isUploading) {
						Toast.makeText(getBaseActivity(), R.string.please_finish_uploading, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}

		if (imagesInContent != null && imagesInContent.size() > 0) {
			for (String key : imagesInContent.keySet()) {
				Object value = imagesInContent.get(key);
				if (value != null && value instanceof SimpleAttachment) {
					if (((SimpleAttachment) value).isUploading) {
						Toast.makeText(getBaseActivity(), R.string.please_finish_uploading, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}

		List<String> receivers = new ArrayList<String>();
		Rfc822Token[] receiverTokens = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());
		for (Rfc822Token token : receiverTokens) {
			receivers.add(token.toString());
		}

		if (receivers.size() == 0 && !isTemp) {
			Toast.makeText(getBaseActivity(), R.string.need_receiver, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Example: a managed account taps normal send with an empty title. This shows the dialog
		// and returns false; OK sets isEmptyTitle and calls sendMail(ID_NORMAL_SEND, content),
		// where this check now passes the title test.
		if (!isEmptyTitle && mTitleView.getText().length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
			builder.setTitle(R.string.send_mail).setMessage(R.string.need_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isEmptyTitle = true;
					if(isTemp || !pref.getBoolean("pref_is_managed", false)) {
						sendMail(content, isTemp, false, false);
					}else{
						sendMail(flag, content);
					}
				}
			}).setNegativeButton(R.string.cancel, null);
			builder.create().show();
			return false;
		}

		String senderMail = "";

		// The selected entry is tokenized as an RFC 822 address and only the first token's address
		// counts; no selection, or an entry without an address, leaves senderMail empty.
		String mailAddress = (String) mSenderMailView.getSelectedItem();
		if (mailAddress != null) {
			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(mailAddress);
			if (tokens.length > 0) {
				senderMail = tokens[0].getAddress();
			}
		}

		if (senderMail.isEmpty()) {
			Toast.makeText(getBaseActivity(), R.string.need_sender, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\u2028':
					sb.append("\\u2028");
					break;
				case '\u2029':
					sb.append("\\u2029");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Used when restoring a draft. It keeps only the text between <body> and </body>, then
	 * rewrites each img whose src starts with /mail/file_upload/ to the app_cid_img_view path for
	 * mMailNo, keeping the last path segment. Example: src="/mail/file_upload/x/y/42" gets
	 * Util.replaceImageUrl applied to /mail/file_upload/app_cid_img_view/<mMailNo>/42. The body
	 * must contain both tags, because the substring bounds come from indexOf.
	 */
	private String getPlainText(String body) {
		String content = body.substring(body.indexOf("<body>") + "<body>".length(), body.indexOf("</body>"));

		Matcher matcher = Pattern.compile("<img[^>]*src=[\"']/mail/file_upload/([^>\"']+)[\"'][^>]*>").matcher(content);
		while (matcher.find()) {
			String orgPath = matcher.group();
			int start = matcher.start();
			String[] paths = matcher.group(1).split("/");

			LogUtil.Logi(orgPath);
			// The path is wrapped in double quotes for Util.replaceImageUrl, and the quotes are
			// removed from its result, leaving a bare URL for the existing src value.
			String origin = "\"/mail/file_upload/app_cid_img_view/" + mMailNo + "/" + paths[paths.length - 1] + "\"";
			String result = Util.replaceImageUrl(getBaseActivity(), origin).replace("\"", "");

			// The src value is found again by searching for src=" from the match start, then every
			// occurrence of it in content is replaced.
			int path_start = content.indexOf("src=\"", start);
			int path_end = content.indexOf("\"", path_start + 5);
			String path = content.substring(path_start + 5, path_end);

			content = content.replace(path, result);

		}
		return content;
	}

	/**
	 * Final loading step. With a mail it first fills the fields through setMail; with null,
	 * setMail is not called here, and for SEND init has already called setMail(null). For the four
	 * compose modes it loads two empty paragraphs, the signature and the quote into the editor and
	 * attaches shared files. TEMPMAIL skips this part because setMail already loaded the draft
	 * body. The loading screen is hidden in every case, also after a failed server read.
	 */
	final void handleMailData(Mail orgMail) {
		String contentBody = "";
		String orgContent = "";
		if (orgMail != null) {
			orgContent = setMail(orgMail);
		}
		// A non-empty quote gets an empty paragraph in front, apart from the signature.
		if (orgContent.length() > 0) {
			orgContent = "<p>&nbsp;</p>" + orgContent;
		}


		// Only indexes 0 to 3 matter here, as the set of modes that get a signature; TEMPMAIL and
		// unknown modes stay at -1.
		int modeIndex = -1;
		switch (mWriteMode) {
			case "SEND":
				modeIndex = 3;
				break;
			case "FORWARD":
				modeIndex = 0;
				break;
			case "REPLY":
				modeIndex = 1;
				break;
			case "REPLYALL":
				modeIndex = 2;
				break;

		}

		if (modeIndex == 0 || modeIndex == 1 || modeIndex == 2 || modeIndex == 3) {


			String pref_user_id = pref.getString("pref_user_id", getString(R.string.blank));
			String pref_domain = pref.getString("pref_domain", getString(R.string.blank));

			String prefIsUse = String.format(GuideInfo.MAIL_SIGNATURE_IS_USE.getFormat(), pref_user_id, pref_domain);

			// The signature flag and text are stored under per-user keys formatted from GuideInfo
			// with user id and domain. The flag defaults to on, and the text defaults to a
			// built-in string resource.
			if (pref.getBoolean(prefIsUse, true)) {

				String pref_signature = String.format(GuideInfo.MAIL_SIGNATURE.getFormat(), pref_user_id, pref_domain);
				String signature = pref.getString(pref_signature, getString(R.string.sent_from_solvemex_app));

				contentBody = new StringBuilder("<p>&nbsp;</p>").append("<p>&nbsp;</p>").append(signature).toString();
				contentsView.loadUrl("javascript:setContent('" + toJsString(contentBody + orgContent) + "')");

				// The title watcher, which marks the contents as modified on each title change, is
				// only registered in the signature branch.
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
			} else {
				contentsView.loadUrl("javascript:setContent('" + toJsString(contentBody + orgContent) + "')");
			}


			// Shared text replaces the body set just above, with the text placed before the
			// signature and the quote.
			if (mSharedText != null && mSharedText.length() > 0) {
				contentsView.loadUrl(new StringBuilder("javascript:setContent('").append(toJsString(mSharedText + contentBody + orgContent)).append("')").toString());
			}

			// A shared file uses its path when Util.getPath resolves one; a content Uri without a
			// path is read through the ContentResolver instead. A null path with another scheme
			// reaches insertAttachment as null and is dropped there.
			if (mSharedImageUri != null && mSharedImageUri.toString().length() > 0) {
				Uri imageUri = Uri.parse(mSharedImageUri);
				String pathName = Util.getPath(getBaseActivity(), imageUri);
				if (pathName == null && imageUri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
					insertAttachment(ATTACHMENT_TYPE_URI, null, imageUri);
				} else {
					insertAttachment(ATTACHMENT_TYPE_PATH, pathName, null);
				}
			}
			if (mSharedImageUriList != null && mSharedImageUriList.size() > 0) {
				// Add it to list
				for (CharSequence sharedImageUri : mSharedImageUriList) {
					Uri imageUri = Uri.parse((String) sharedImageUri);
					String pathName = Util.getPath(getBaseActivity(), imageUri);
					if (pathName == null && imageUri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
						insertAttachment(ATTACHMENT_TYPE_URI, null, imageUri);
					} else {
						insertAttachment(ATTACHMENT_TYPE_PATH, pathName, null);
					}
				}
			}
		}

		hideLoadingScreen();
	}

	/**
	 * Called after a body-image upload succeeds, with the server file number. It inserts an img
	 * pointing at the uploaded file through the editor's insertHTML function.
	 */
	final void insertImageNoInContent(long fileSeq) {
		// 업로드된 이미지를 본문에 삽입
		String imgUrl = Util.makeUploadImageUrl(getBaseActivity(), fileSeq);
		String contentBody = String.format("<div><img src=\"%s\" /></div>", imgUrl);
		contentsView.loadUrl("javascript:insertHTML('" + toJsString(contentBody) + "')");
	}

	private boolean isInWhiteList(String mail) {
		for (ApprovalWhiteList whiteMail : whiteList) {
			if (mail.contains(whiteMail.name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Evaluates one policy option against the To recipients only. EXT is true when any recipient
	 * is outside the company domain and not allow-listed. EXT_FILE adds the condition that an
	 * attachment is listed. ALL_FILE is true when an attachment is listed and any recipient is not
	 * allow-listed. ALL is true when any recipient is not allow-listed. An empty or unknown
	 * option, or no stored domain, gives false.
	 */
	private boolean isUsedOption(String option) {
		//정책
		String domain = pref.getString("pref_domain", "");
		if (domain.length() == 0) {
			return false;
		}

		Rfc822Token[] receiverTokens = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());

		switch (option) {
			// 회사 도메인 외 수신자가 있는 경우
			case "EXT":
				for (Rfc822Token token : receiverTokens) {
					if (!isInDomain(token.getAddress(), domain) && !isInWhiteList(token.getAddress())) {
						return true;
					}
				}
				break;
			// 회사 도메인 외 수신자가 있고 첨부 파일이 있는 경우
			case "EXT_FILE":
				for (Rfc822Token token : receiverTokens) {
					// mAttachments holds only listed attachments, so body images do not count as
					// files for this option.
					if (!isInDomain(token.getAddress(), domain) && !isInWhiteList(token.getAddress()) && mAttachments.size() > 0) {
						return true;
					}
				}
				break;
			// 첨부 파일이 있고 허용목록 외 수신자가 있는 경우
			case "ALL_FILE":
				if (mAttachments.size() > 0) {
					for (Rfc822Token token : receiverTokens) {
						if (!isInWhiteList(token.getAddress())) {
							return true;
						}
					}
				}
				break;
			// 허용목록 외 수신자가 있는 경우
			case "ALL":
				for (Rfc822Token token : receiverTokens) {
					if (!isInWhiteList(token.getAddress())) {
						return true;
					}
				}
				break;
			default:
				return false;
		}

		return false;

	}

	/**
	 * Reads the approval policy option and evaluates it; sendMail(int, String) only checks it for
	 * normal sends that do not already need encryption.
	 */
	final boolean needApprove() {
		String user_approval_option = pref.getString("pref_user_approval_option", "");
		return isUsedOption(user_approval_option);
	}

	/**
	 * Same for the secure-mail policy, which sendMail(int, String) checks before approval.
	 */
	private boolean needSecure() {
		String user_secure_option = pref.getString("pref_user_secure_option", "");
		return isUsedOption(user_secure_option);
	}

	/**
	 * A tap on a thumbnail asks for confirmation and then removes it. Taps are ignored while the
	 * progress bar shows, which covers both an upload and a delete in progress.
	 */
	private void removeAttachment(View view) {
		if (view.findViewById(R.id.attach_progress_bar).getVisibility() == View.VISIBLE) {
			return;
		}

		final Object tag = view.getTag();

		new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.delete).setMessage(getString(R.string.do_you_want_to_delete_attachment)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				sendRemoveAttachment(tag, false, view);
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Removes an attachment. An original-mail Attachment is never deleted on the server: its part
	 * is dropped from attachPartList and mOriginalAttach, and its view is removed only when a view
	 * is given. A SimpleAttachment is deleted by its server number through DeleteAttachRequest.
	 * Its view and size are removed only when the response arrives; on error the name comes back
	 * and a toast is shown. isContentImage marks body images, which have no thumbnail view.
	 */
	private void sendRemoveAttachment(Object attachObject, final boolean isContentImage, View view) {
		// attachPartList exists only in FORWARD and TEMPMAIL; in other modes this branch leaves an
		// Attachment as it is.
		if (attachObject instanceof Attachment) {
			// 원본 메일의 첨부파일은 목록에서만 제외
			if (attachPartList != null && attachPartList.size() >= 1) {
				Attachment attachment = (Attachment) attachObject;
				if (attachPartList.remove(attachment.part)) {
					mOriginalAttach = Util.join(attachPartList, ",");
					if (view != null) {
						// Original attachments carry their fileSeq as a second tag under the
						// attach_file_name id, which is how the map entry is found.
						long fileSeq = (Long) view.getTag(R.id.attach_file_name);
						View attachView = mAttachments.get(fileSeq);
						if (attachView != null) {
							mAttachContainerView.removeView(attachView);
							mAttachments.remove(Long.valueOf(fileSeq));
							mTotalSize -= attachment.size;
							refreshAttachContainer();
						}
					}
				}
			}
			return;
		}

		final SimpleAttachment simpleAttachment = (SimpleAttachment) attachObject;

		Response.Listener<Long> successListener = new Response.Listener<Long>() {
			@Override
			public void onResponse(Long response) {
				if (!isContentImage) {
					View attachView = mAttachments.get(simpleAttachment.fileSeq);
					if (attachView != null) {
						mAttachContainerView.removeView(attachView);
						mAttachments.remove(Long.valueOf(simpleAttachment.fileSeq));
						mTotalSize -= simpleAttachment.size;
						refreshAttachContainer();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isContentImage) {
					View attachView = mAttachments.get(simpleAttachment.fileSeq);
					attachView.findViewById(R.id.attach_file_name).setVisibility(View.VISIBLE);
					attachView.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
				}
				Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
			}
		};

		// The name is swapped for a spinner while the delete is pending; removeAttachment ignores
		// further taps in this state.
		if (!isContentImage) {
			view.findViewById(R.id.attach_file_name).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.attach_progress_bar).setVisibility(View.VISIBLE);
		}

		DeleteAttachRequest request = new DeleteAttachRequest(getBaseActivity(), successListener, errorListener);
		request.setParameter(simpleAttachment.no);
		request.setTag(this);
		MyVolley.getRequestQueue().add(request);
	}

	/**
	 * Fills the compose fields and returns the HTML quote of the original mail, or an empty
	 * string. It first resets the sender choices from the newline-separated pref_sender_mail list,
	 * the attachment map, the sequence counter and the upload key, so it must run before any
	 * attachment is added. FORWARD and TEMPMAIL rebuild the original attachments. TEMPMAIL and
	 * unknown modes restore the draft, SEND without a mail takes To from the arguments, and
	 * replies compute To and CC from the original.
	 */
	private String setMail(Mail orgMail) {
		String senderMails = ((BaseApplication) getBaseActivity().getApplication()).getLocalPreference().getString("pref_sender_mail", "");
		ArrayList<String> senderList = new ArrayList<>();
		if (senderMails.length() > 0) {
			senderList.addAll(Arrays.asList(senderMails.split("\n")));
		}
		mSenderMailView.setAdapter(new SenderSpinnerAdapter(getBaseActivity(), senderList));

		mAttachments = new HashMap<>();
		mFileSeq = new AtomicInteger();
		mFileKey = Util.getFileKey();

		// Inline images, those with a content id, go into imagesInContent under their part name
		// and get no thumbnail. Every other attachment gets a view, its fileSeq as a second tag
		// and a share of mTotalSize. Every part, inline ones included, stays in attachPartList.
		if (mWriteMode.equals("FORWARD") || mWriteMode.equals("TEMPMAIL")) {
			attachPartList = new ArrayList<>();
			if (orgMail != null && orgMail.isAttach) {
				for (Attachment attachment : orgMail.attachments) {
					attachPartList.add(attachment.part);
					// 본문 이미지는 첨부 목록에 표시하지 않음
					if (attachment.cid != null) {
						if (imagesInContent == null) {
							imagesInContent = new HashMap<>();
						}
						imagesInContent.put(attachment.part, attachment);
						continue;
					}

					long fileSeq = mFileSeq.addAndGet(1);
					// The container child at the next free index is reused; a new one is inflated
					// only when none exists there.
					View view = mAttachContainerView.getChildAt(mAttachments.size());
					if (view == null) {
						view = LayoutInflater.from(getActivity()).inflate(R.layout.view_attach_thumbnail, mAttachContainerView, false);
						mAttachContainerView.addView(view);
					}

					((ImageView) view.findViewById(R.id.thumbnail_img)).setImageResource(getThumbnail(attachment.fileName));
					((TextView) view.findViewById(R.id.attach_file_name)).setText(attachment.fileName);
					// Size is shown in rounded KB: 1536 bytes is 1.5 and shows 2KB, while 511
					// bytes shows 0KB.
					long kb = Math.round(attachment.size / 1024.0f);
					((TextView) view.findViewById(R.id.attach_file_size)).setText(String.format("%1$sKB", Util.formatNumber(kb)));

					mTotalSize += attachment.size;
					view.setTag(attachment);
					view.setTag(R.id.attach_file_name, Long.valueOf(fileSeq));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeAttachment(v);
						}
					});

					mAttachments.put(fileSeq, view);
					refreshAttachContainer();
				}
			}
			mOriginalAttach = Util.join(attachPartList, ",");
		}

		int modeIndex;
		switch (mWriteMode) {
			case "SEND":
				modeIndex = 3;
				break;
			case "FORWARD":
				modeIndex = 0;
				break;
			case "REPLY":
				modeIndex = 1;
				break;
			case "REPLYALL":
				modeIndex = 2;
				break;
			default:
				modeIndex = -1;
				break;
		}

		String subject;
		String to;
		String cc;
		String bcc;
		// modeIndex -1 means TEMPMAIL or any unlisted mode. The saved draft is taken over field by
		// field, including its body after getPlainText, and the contents are marked modified. This
		// branch needs a non-null mail.
		if (modeIndex != 0 && modeIndex != 1 && modeIndex != 2 && modeIndex != 3) {
			subject = orgMail.subject;
			to = orgMail.to;
			cc = orgMail.cc;
			bcc = orgMail.bcc;
			mOriginalNo = orgMail.no;
			contentsView.loadUrl("javascript:setContent('" + toJsString(getPlainText(orgMail.content)) + "')");
			((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
		} else if (orgMail == null) {
			// SEND without a mail: To comes from MAIL_RECEIVER_LIST in the arguments, and the
			// other fields stay empty.
			to = getArguments().getString("MAIL_RECEIVER_LIST");
			cc = null;
			bcc = null;
			subject = null;
		} else {
			// FORWARD, REPLY and REPLYALL with the original mail. FORWARD leaves To and CC empty,
			// REPLY addresses the original sender, and REPLYALL is handled below.
			mOriginalNo = orgMail.no;
			subject = orgMail.subject;

			ArrayList<String> toList = new ArrayList<>();
			ArrayList<String> ccList = new ArrayList<>();
			switch (mWriteMode) {
				case "REPLY":
					toList.add(orgMail.from);
					break;
				case "REPLYALL": {
					// 내 메일 주소는 수신자에서 제외
					String myMails = senderMails.replace("\n", ", ");
					if (myMails.length() > 0) {
						HashSet<String> myAddresses = new HashSet<>();
						for (Rfc822Token token : Rfc822Tokenizer.tokenize(myMails)) {
							myAddresses.add(token.getAddress());
						}
						for (Rfc822Token token : Rfc822Tokenizer.tokenize(orgMail.from)) {
							if (!myAddresses.contains(token.getAddress())) {
								toList.add(token.toString());
							}
						}
						for (Rfc822Token token : Rfc822Tokenizer.tokenize(orgMail.to)) {
							if (!myAddresses.contains(token.getAddress())) {
								toList.add(token.toString());
							}
						}
						for (Rfc822Token token : Rfc822Tokenizer.tokenize(orgMail.cc)) {
							if (!myAddresses.contains(token.getAddress())) {
								ccList.add(token.toString());
							}
						}
					}
					break;
				}
			}
			to = Util.join(toList, ",");
			cc = Util.join(ccList, ",");

			// For replies and forwards of a mail with attachments, every part goes into
			// mOriginalAttach; for FORWARD this rebuilds the same list built above.
			if (orgMail.isAttach) {
				ArrayList<String> partList = new ArrayList<>();
				for (Attachment attachment : orgMail.attachments) {
					partList.add(attachment.part);
				}
				mOriginalAttach = Util.join(partList, ",");
			}
			bcc = null;
		}

		// FORWARD adds FW: and replies add RE: whatever the subject already starts with, so
		// replying to RE: Hello gives RE: RE: Hello; drafts keep the subject unchanged.
		if (subject != null) {
			switch (mWriteMode) {
				case "FORWARD":
					mTitleView.setText("FW: ".concat(subject));
					break;
				case "REPLY":
				case "REPLYALL":
					mTitleView.setText("RE: ".concat(subject));
					break;
				default:
					mTitleView.setText(subject);
					break;
			}
		}

		// To is shown in its edit view at once; chips, focus and keyboard follow in a posted
		// runnable after the text is set.
		if (to != null) {
			swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
			mReceiverNameView.setText(to);
			mReceiverNameView.post(new Runnable() {
				@Override
				public void run() {
					mReceiverNameView.setChips();
					mReceiverNameView.requestFocus();
					Util.showSoftKeyboard(getBaseActivity(), mReceiverNameView);
				}
			});
		}

		// CC and BCC are set and turned into chips in posted runnables, and then the summary
		// replaces the edit view.
		if (cc != null) {
			final String ccText = cc;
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

		// 원본 메일 인용
		String quoteContent;
		// The quote is built only when there is an original mail number and the mode is not
		// TEMPMAIL, which loads the draft body itself. Header values are HTML-encoded, and
		// String.valueOf turns a missing subject or Cc into the text null before encoding. The
		// original body goes through Util.removeHtmlTag, gets its single quotes turned into double
		// quotes, and has its image URLs rewritten by Util.replaceImageUrl.
		if (mOriginalNo > 0 && !mWriteMode.equals("TEMPMAIL")) {
			String header = "" + "<blockquote style=\"PADDING: 0 0 0 5px; MARGIN: 0 0 0 5px; BORDER-LEFT: #000000 2px solid;\">"
					+ "<div>"
					+ "<p style=\"font-size:10pt;line-height:1.6em\">------------Original Message------------</p>"
					+ "<p style=\"font-size:10pt;line-height:1.6em\"><b>Subject :</b> " + TextUtils.htmlEncode(String.valueOf(subject)) + "</p>";
			header = header
					+ "<p style=\"font-size:10pt;line-height:1.6em\"><b>Date :</b> " + Util.getDateString(getActivity(), orgMail.date) + "</p>"
					+ "<p style=\"font-size:10pt;line-height:1.6em\"><b>From :</b> " + TextUtils.htmlEncode(String.valueOf(orgMail.from)) + "</p>"
					+ "<p style=\"font-size:10pt;line-height:1.6em\"><b>To :</b> " + TextUtils.htmlEncode(String.valueOf(orgMail.to)) + "</p>"
					+ "<p style=\"font-size:10pt;line-height:1.6em\"><b>Cc :</b> " + TextUtils.htmlEncode(String.valueOf(orgMail.cc)) + "</p>"
					+ "</div>"
					+ "<div style=\"font-size:16px; line-height:1.6em; font-family:\ub9d1\uc740 \uace0\ub515; margin:0px 0px 0px 0px;\">"
					+ "<div>&nbsp;</div>";
			String orgBody = Util.removeHtmlTag(orgMail.content).replace("'", "\"");
			quoteContent = header + Util.replaceImageUrl(getBaseActivity(), orgBody) + "</blockquote>";
		} else {
			quoteContent = "";
		}

		// Each recipient field gets its own search adapter for address completion.
		mReceiverNameView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));
		mCCView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));
		mBCCView.setAdapter(new ReceiverSearchAdapter(getBaseActivity()));

		// Setting a click listener, even an empty one, makes the wrapper clickable, so it consumes
		// taps.
		mWrapperview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return quoteContent;
	}

	/**
	 * Send path for managed accounts. After validation, ID_SECURE_SEND always asks to confirm an
	 * encrypted send. ID_NORMAL_SEND becomes encrypted when the secure policy matches, otherwise
	 * needs approval when that policy matches, and otherwise is sent as it is. Other flags are
	 * ignored. Each dialog's positive button calls the final sendMail with isSecure or isAppro
	 * set.
	 */
	private void sendMail(int flag, final String content) {
		if (!checkEmptyValue(false, flag, content)) {
			return;
		}

		switch (flag) {
			case ID_NORMAL_SEND:
				if (needSecure()) {
					showSecureAlert(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendMail(content, false, true, false);
						}
					});
					return;
				} else if (needApprove()) {
					showApprovalAlert(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendMail(content, false, false, true);
						}
					});
					return;
				}
				break;
			case ID_SECURE_SEND:
				showSecureAlert(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMail(content, false, true, false);
					}
				});
				return;
			default:
				return;
		}

		sendMail(content, false, false, false);

	}

	/**
	 * Validates again, then gathers sender, To, CC, BCC, title and the body with image URLs
	 * rewritten by Util.replaceImageTagUrl, and queues a MailSendRequest. isTemp saves a draft and
	 * relaxes the recipient check. The results are reported by toasts on the application context,
	 * because the activity is finished right after queuing.
	 */
	final void sendMail(String content, final boolean isTemp, boolean isSecure, boolean isAppro) {
		if(!checkEmptyValue(isTemp, 0, content)) {
			return;
		}
		// Each recipient token keeps its full name-and-address form, while the sender is split
		// into address and name below.
		ArrayList<String> receivers = new ArrayList<String>();
		Rfc822Token[] receiverTokens = Rfc822Tokenizer.tokenize(mReceiverNameView.getText());
		for (Rfc822Token token : receiverTokens) {
			receivers.add(token.toString());
		}

		String senderName = "";
		String senderMail = "";

		String mailAddress = (String) mSenderMailView.getSelectedItem();
		if (mailAddress != null) {
			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(mailAddress);
			if (tokens.length > 0) {
				senderMail = tokens[0].getAddress();
				senderName = tokens[0].getName();
			}
		}

		String title = mTitleView.getText().toString();

		content = Util.replaceImageTagUrl(getBaseActivity(), content);
		LogUtil.Logi(content);

		ArrayList<String> ccReceivers = new ArrayList<String>();
		Rfc822Token[] ccReceiverTokens = Rfc822Tokenizer.tokenize(mCCView.getText());
		for (Rfc822Token token : ccReceiverTokens) {
			ccReceivers.add(token.toString());
		}

		ArrayList<String> bccReceivers = new ArrayList<String>();
		Rfc822Token[] bccReceiverTokens = Rfc822Tokenizer.tokenize(mBCCView.getText());
		for (Rfc822Token token : bccReceiverTokens) {
			bccReceivers.add(token.toString());
		}

		final Context appContext = getBaseActivity().getApplicationContext();

		Response.Listener<Boolean> successListener = new Response.Listener<Boolean>() {
			@Override
			public void onResponse(Boolean t) {
				Toast.makeText(appContext, isTemp ? R.string.temp_mail_send_success : R.string.mail_send_success, Toast.LENGTH_SHORT).show();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(appContext, isTemp ? R.string.temp_mail_send_fail : R.string.mail_send_fail, Toast.LENGTH_SHORT).show();
			}
		};

		BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
			@Override
			public void onSolvemexError(String errorCode, String errorMessage) {
				Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
		};

		// The first setParameter carries addresses, body and original-mail data; the second
		// carries the secure and approval flags.
		MailSendRequest request = new MailSendRequest(getBaseActivity(), successListener, errorListener, solvemexErrorListener);
		request.setParameter(senderMail, receivers, title, content, senderName, ccReceivers, bccReceivers, isTemp, mOriginalNo, mOriginalAttach, mFileKey, mWriteMode);
		request.setParameter(isSecure, isAppro);
		MyVolley.getRequestQueue().add(request);

		Toast.makeText(appContext, isTemp ? R.string.sending_temp_mail : R.string.sending_mail, Toast.LENGTH_SHORT).show();

		getBaseActivity().finish();
	}

	/**
	 * Asks before sending a mail that the approval policy flags; the listener does the send with
	 * isAppro set.
	 */
	final void showApprovalAlert(android.content.DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.approve_mail).setMessage(R.string.need_approve_message).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.approve, listener).show();
	}

	/**
	 * Lets the user choose a recipient source for To, CC or BCC, picked by requestCode. The to_me
	 * entry appends the user's own name and address from preferences directly to that field. Any
	 * other entry opens MailAddContactActivity with the chosen title, the chip count of all three
	 * fields and a contact_type matched from the entry text. The picked addresses come back in
	 * onActivityResult under the same requestCode.
	 */
	private void showReceiverSelectDialog(final String[] items, final int requestCode) {

		new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.add_contact).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String option = items[which];
				if (getString(R.string.to_me).equals(option)) {
					TextView summaryView = null;
					ChipsMultiAutoCompleteTextView editView = null;

					switch (requestCode) {
						case REQUEST_ADD_BCC:
							summaryView = mBCCViewSummary;
							editView = mBCCView;
							break;
						case REQUEST_ADD_CC:
							summaryView = mCCViewSummary;
							editView = mCCView;
							break;
						case REQUEST_ADD_CONTACT:
							summaryView = mReceiverNameViewSummary;
							editView = mReceiverNameView;
							break;
					}

					String myName = pref.getString("pref_user_name", "");
					String myMail = pref.getString("pref_user_mail", "");

					// The token's toString gives the same name-and-address form the other
					// recipients use.
					Rfc822Token token = new Rfc822Token(myName, myMail, "");

					swapViewVisibility(summaryView, editView);
					editView.appendMailAddress(token.toString());
					editView.requestFocus();

				} else {
					// The chip counts of To, CC and BCC are summed and passed as in_users to the
					// contact screen.
					int room = mReceiverNameView.getChips()
							+ mCCView.getChips()
							+ mBCCView.getChips();

					Intent intent = new Intent(getBaseActivity(), MailAddContactActivity.class);
					intent.putExtra("fragment_title", items[which]);
					intent.putExtra("in_users", room);

					if (getString(R.string.private_contact).equals(option)) {
						intent.putExtra("contact_type", "contact_type_private");
					} else if (getString(R.string.shared_contact).equals(option)) {
						intent.putExtra("contact_type", "contact_type_shared");
					} else if (getString(R.string.organization_contact).equals(option)) {
						intent.putExtra("contact_type", "contact_type_org");
					} else if (getString(R.string.tag_contact).equals(option)) {
						intent.putExtra("contact_type", "contact_type_tag_list");
					}

					startActivityForResult(intent, requestCode);
				}
			}
		}).create().show();
	}

	/**
	 * Shows the secure-send confirmation with three stored values formatted into
	 * need_secure_message; a missing count shows 0 and missing expiry days show 30. The listener
	 * does the send with isSecure set.
	 */
	private void showSecureAlert(android.content.DialogInterface.OnClickListener listener) {
		String encryptedPassword = pref.getString("pref_user_secure_setting_password", "");
		int remainCount = pref.getInt("pref_user_secure_setting_count", 0);
		int remainDays = pref.getInt("pref_user_secure_setting_expire_date", 30);
		String message = String.format(getString(R.string.need_secure_message), encryptedPassword, remainCount, remainDays);

		new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.secure_mail).setMessage(message).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.send, listener).show();
	}

	/**
	 * Takes a photo into a new file named IMG_ plus a yyyyMMdd_HHmmss stamp. On Android 6 and
	 * later, the storage and camera permissions are requested one at a time, and
	 * onRequestPermissionsResult calls this method again after each grant, so the camera check
	 * runs on the retry. The file goes to DCIM/MailApp on mounted external storage, otherwise to
	 * the app's files directory. Its path is kept in mUploadFilePath for the crop and upload that
	 * follow.
	 */
	private void takeCameraAction() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA);
				return;
			}
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
				return;
			}
		}

		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String fileName = "IMG_" + timeStampFormat.format(new Date()) + ".jpg";
		File outputFile;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File OutPutPath = new File(Environment.getExternalStorageDirectory() + "/DCIM/MailApp");
			if (!OutPutPath.exists()) {
				OutPutPath.mkdir();
			}

			outputFile = new File(OutPutPath.getPath(), fileName);

		} else {
			outputFile = new File(getBaseActivity().getFilesDir(), fileName);
		}

		mUploadFilePath = outputFile.getAbsolutePath();

		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Newer systems get a FileProvider content Uri for the output file and older ones a plain
		// file Uri; the authority must match the provider declared for the app.
		if (android.os.Build.VERSION.SDK_INT > 19) {
			it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "kr.co.solvemex.mobile.provider", outputFile));
		} else {
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		}

		// Nothing happens when no app can handle the capture intent.
		if (it.resolveActivity(getBaseActivity().getPackageManager()) != null) {
			startActivityForResult(it, REQUEST_CAMERA);
		}
	}

	private void takeFileExplorerAction() {
		Util.takeFileExplorerAction(getBaseActivity());
	}

	/**
	 * Opens the in-app image picker once storage permission is held, requesting it first on
	 * Android 6 and later and retrying from onRequestPermissionsResult; the result is a list of
	 * paths.
	 */
	private void takeGalleryAction() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY);
				return;
			}
		}

		Intent intent = new Intent(getBaseActivity(), ImageSelectActivity.class);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Asks for the file source. Item 0 takes a photo, 1 picks gallery images as attachments, 2
	 * opens the file explorer, and 3 picks gallery images to place in the body. isCid is set
	 * before the picker starts and is read when the pick is uploaded.
	 */
	private void uploadFile() {
		new AlertDialog.Builder(getBaseActivity())
				.setTitle(R.string.choose_file_source)
				.setItems(R.array.choose_file_source_list,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
									case 0:
										isCid = false;
										takeCameraAction();
										break;
									case 3:
										isCid = true;
										takeGalleryAction();
										break;
									case 1:
										isCid = false;
										takeGalleryAction();
										break;
									case 2:
										isCid = false;
										takeFileExplorerAction();
										break;
								}
							}
						}).create().show();
	}

	/**
	 * Offers to save a draft. Save fetches the body through the bridge with ID_TEMP_SEND, not-save
	 * closes the activity, and cancel keeps editing. Save does nothing before the bridge exists.
	 */
	@Override
	public void askSaveTemp() {
		new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.save_temp).setMessage(R.string.do_you_want_save_temp).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (mobileBridge == null) {
					return;
				}
				mobileBridge.pendingAction = ID_TEMP_SEND;
				contentsView.loadUrl("javascript:getContent()");
			}
		}).setNegativeButton(R.string.not_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getBaseActivity().finish();
			}
		}).setNeutralButton(R.string.cancel, null).create().show();
	}

	/**
	 * Adds the attachment item, then, by pref_is_managed, either one send icon or text items for
	 * normal and secure send; pref must be loaded when the menu is built.
	 */
	@Override
	protected List<SimpleMenu> getMenuItems() {
		List<SimpleMenu> menuItems = super.getMenuItems();
		menuItems.add(new SimpleMenu(ID_ATTACHMENT, "", R.drawable.p82_attachment));

		if(!pref.getBoolean("pref_is_managed", false)) {
			menuItems.add(new SimpleMenu(ID_SEND, "", R.drawable.p82_send));
		}else{
			menuItems.add(new SimpleMenu(ID_NORMAL_SEND, getString(R.string.normal_mail_send), 0, true));
			menuItems.add(new SimpleMenu(ID_SECURE_SEND, getString(R.string.secure_mail_send), 0, true));
		}
		return menuItems;
	}

	/**
	 * The attachment item opens the source dialog. Each send item stores its id as the pending
	 * bridge action and asks the editor for its HTML, which returns through
	 * MobileBridge.getContent.
	 */
	@Override
	protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
		return new ActionBarCustomView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClicked(View view, SimpleMenu item) {
				switch (item.id) {
					case ID_ATTACHMENT:
						uploadFile();
						break;
					case ID_SEND:
					case ID_NORMAL_SEND:
					case ID_SECURE_SEND:
						if (mobileBridge == null) {
							return;
						}
						mobileBridge.pendingAction = item.id;
						contentsView.loadUrl("javascript:getContent()");
						break;
				}
			}

		};
	}

	/**
	 * Runs 500 ms after the editor page finishes loading, so the page's setContent and insertHTML
	 * functions exist when the form is filled. It reads the arguments, prepares the CC/BCC slide,
	 * sets the window title and loads the allow-list. SEND is filled directly. Other modes load
	 * the mail from the local database on a background thread and, if it is not stored there, from
	 * the server through MailReadRequest; a failed read still calls handleMailData(null).
	 */
	@Override
	public void init() {
		super.init();
		makeThumbnailMap();
		mMailNo = getArguments().getLong("MAIL_NO");
		mSharedText = getArguments().getString("MAIL_SHARED_TEXT");
		mSharedImageUri = getArguments().getString("MAIL_SHARED_FILE_URI");
		mSharedImageUriList = getArguments().getCharSequenceArrayList("MAIL_SHARED_FILE_URI_LIST");

		mWriteMode = getArguments().getString("MAIL_WRITE_MODE");

		if (mWriteMode == null) {
			mWriteMode = "SEND";
		}

		// One layout params object is shared by the measuring runnable, the animation and the
		// unfold listener; each change is applied with setLayoutParams.
		MarginLayoutParams params = (MarginLayoutParams) mCCBCCBox.getLayoutParams();

		// Measured in a posted runnable, after layout, when the box has its real height. Example:
		// a 240 px box starts at top margin -240. Unfolding animates toward 0, and halfway
		// through, at interpolatedTime 0.5, the margin is -120.
		mCCBCCBox.post(new Runnable() {
			@Override
			public void run() {
				mCCBCCBoxOriginalHeight = mCCBCCBox.getHeight();
				mCCBCCBoxCurrentMargin = mCCBCCBoxDestMargin = -mCCBCCBoxOriginalHeight;

				params.topMargin = mCCBCCBoxCurrentMargin;
				mCCBCCBox.setLayoutParams(params);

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

		// REPLY and REPLYALL get 2 and 1 here, unlike in setMail and handleMailData; these numbers
		// only pick the title within this method.
		String title;
		int modeIndex = -1;
		switch (mWriteMode) {
			case "SEND":
				modeIndex = 3;
				break;
			case "FORWARD":
				modeIndex = 0;
				break;
			case "REPLY":
				modeIndex = 2;
				break;
			case "REPLYALL":
				modeIndex = 1;
				break;
		}
		switch (modeIndex) {
			case 0:
				title = getString(R.string.write_forward);
				break;
			case 1:
				title = getString(R.string.write_reply_all);
				break;
			case 2:
				title = getString(R.string.write_reply);
				break;
			default:
				title = getString(R.string.write_mail);
				break;
		}

		getBaseActivity().setTitle(title);

		if (mWriteMode.equals("REPLYALL")) {
			mCCBCCUnfoldView.setChecked(true);
		}

		// The helper is released right after the query; if the query throws, whiteList keeps its
		// previous value.
		DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
		try {
			whiteList = helper.getDao(ApprovalWhiteList.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();

		if (mWriteMode.equals("SEND")) {

			setMail(null);

			handleMailData(null);
		} else {
			// When MAIL_NO is 0, the number comes from MAIL_ORIGINAL_NO.
			if (mMailNo == 0) {
				mMailNo = getArguments().getLong("MAIL_ORIGINAL_NO");
			}
			// The local query runs on the thread pool. onPostExecute continues on the UI thread,
			// where a missing mail starts the server read.
			new AsyncTask<Void, Void, Mail>() {
				@Override
				protected Mail doInBackground(Void... params) {

					DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
					try {
						Dao<Mail, Long> mailDao = helper.getDao(Mail.class);
						return mailDao.queryForId(mMailNo);
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						OpenHelperManager.releaseHelper();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Mail orgMail) {
					if (orgMail != null) {
						handleMailData(orgMail);
					} else {
						Response.Listener<Mail> listener = new Response.Listener<Mail>() {
							@Override
							public void onResponse(Mail result) {
								handleMailData(result);
							}
						};

						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								handleMailData(null);
							}
						};

						MailReadRequest request = new MailReadRequest(getBaseActivity(), listener, errorListener);
						request.setParameter(mMailNo, null, false, null);
						request.setTag(MailWriteEditorFragment.this);
						MyVolley.getRequestQueue().add(request);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Starts uploading one file and shows it at once: as a thumbnail with a spinner, or, when
	 * isCid is set, as an entry in imagesInContent behind a blocking progress dialog. Name and
	 * size come from the file or from the ContentResolver. Files with size 0 are dropped silently,
	 * and files over 10 MB are refused with a dialog. It must run on the UI thread, because it
	 * starts an AsyncTask and touches views.
	 */
	public void insertAttachment(int type, final String filePath, final Uri contentUri) {

		if (type == ATTACHMENT_TYPE_PATH && filePath == null) {
			return;
		}
		if (type == ATTACHMENT_TYPE_URI && contentUri == null) {
			return;
		}
		if (insertAttachmentTask == null) {
			insertAttachmentTask = new ArrayList<>();
		}

		long size = 0;

		// The sequence number is taken before the checks below, so a rejected file still uses one
		// and numbers can have gaps.
		final long fileSeq = mFileSeq.addAndGet(1);

		String fileName = "";

		File file = null;
		switch (type) {
			case ATTACHMENT_TYPE_PATH: {
				file = new File(filePath);
				fileName = file.getName();

				// File.length returns 0 for a missing file, so a bad path ends at the size check
				// below.
				size = file.length();
				break;
			}
			case ATTACHMENT_TYPE_URI: {
				// 파일 이름과 크기를 조회
				Cursor cursor = getBaseActivity().getContentResolver().query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
				// Only the first row is read; a null cursor leaves the name empty and the size 0,
				// which ends the method below.
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							fileName = cursor.getString(0);
							size = cursor.getInt(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						cursor.close();
					}
				}

				break;
			}
		}

		if (size == 0) {
			return;
		}

		final SimpleAttachment simpleAttachment = new SimpleAttachment(fileSeq, fileName, size);

		final String nameToUpload = fileName;
		final long sizeToUpload = size;
		// 10MB 초과 파일은 첨부 불가
		if (size > 10485760L) {
			// 10485760 bytes is 10 × 1024 × 1024, matching the 10 passed into the too_big_file
			// message; a file of exactly that size is still accepted.
			new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.error).setMessage(getResources().getString(R.string.too_big_file, String.valueOf(10L))).setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create().show();
			return;
		} else {
			final File fileToUpload = file;
			// The body-or-list choice is copied now, because isCid can change with the next pick
			// before this upload finishes.
			final boolean inlineUpload = isCid;

			//첨부파일 업로드 AsyncTask
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				// Undoes the UI entry of a failed upload. A body image is removed from
				// imagesInContent under its fileSeq key, and its resized temp file is deleted.
				// Otherwise the thumbnail is removed and its size subtracted from the total.
				private void removeFailedAttachment() {
					if (imagesInContent != null && imagesInContent.containsKey(String.valueOf(fileSeq))) {
						imagesInContent.remove(String.valueOf(fileSeq));
						File tempFile = new File(Util.makeTempFilePath(getBaseActivity(), filePath));
						if (tempFile.exists()) {
							tempFile.delete();
						}
					} else {
						View view = mAttachments.get(fileSeq);
						if (view != null) {
							mAttachContainerView.removeView(view);
							mTotalSize -= ((SimpleAttachment) view.getTag()).size;
							mAttachments.remove(fileSeq);
							refreshAttachContainer();
						}
					}
				}

				// Reads the whole file into memory as Base64, posts it form-encoded to
				// saveAttachFile with the user's headers, and returns the response body. An I/O
				// error or a non-200 status returns the default {"code":""}, which onPostExecute
				// treats as a failed upload. Running out of memory returns M100, which fails JSON
				// parsing and leads to the out-of-memory dialog.
				@Override
				protected String doInBackground(Void... params) {

					File uploadFile = fileToUpload;

					InputStream bis = null;
					HttpURLConnection conn = null;
					String outPut = "{\"code\":\"\"}";
					byte[] buffer = new byte[1024];

					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						Base64OutputStream base64out = new Base64OutputStream(new BufferedOutputStream(out), Base64.DEFAULT);

						switch (type) {
							case ATTACHMENT_TYPE_PATH:
								//인라인 첨부 파일일 경우만
								boolean isInlineImage = inlineUpload;

								// Body images are scaled to fit IMAGE_MAX_SIZE in both directions
								// and saved to a temp file; that file is uploaded instead of the
								// original and deleted when the upload ends.
								if (isInlineImage) {
									Bitmap resizedBitmap = Util.loadBitmapFromFile(filePath, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);

									uploadFile = Util.saveBitmapToFile(resizedBitmap, Util.makeTempFilePath(getBaseActivity(), filePath));
								}

								bis = new BufferedInputStream(new BufferedInputStream(new FileInputStream(uploadFile)));

								break;
							case ATTACHMENT_TYPE_URI:
								bis = getBaseActivity().getContentResolver().openInputStream(contentUri);
								break;
						}


						// The loop copies until read reports no data. Base64.DEFAULT adds line
						// breaks to the encoded text, and they are sent as part of the form value.
						while (true) {
							int read = bis.read(buffer);
							if (read <= 0) {
								break;
							}
							base64out.write(buffer, 0, read);
						}
						base64out.flush();
						base64out.close();

						String encodeString = new String(out.toByteArray());

						// SERIAL carries mFileKey, the same value later sent with the mail; the
						// original-mail fields are added only when original attachments are kept.
						Uri.Builder builder = new Uri.Builder().appendQueryParameter("FILE_CONTENT", encodeString).appendQueryParameter("FILE_SIZE", String.valueOf(sizeToUpload)).appendQueryParameter("FILE_NAME", nameToUpload).appendQueryParameter("SERIAL", mFileKey);
						builder.appendQueryParameter("IS_CID", isCid ? "Y" : "N");
						LogUtil.Logi("IS_CID : " + (isCid ? "Y" : "N"));

						if (mOriginalAttach != null && mOriginalAttach.length() > 0) {
							builder.appendQueryParameter("ORIGINAL_NO", String.valueOf(mOriginalNo));
							builder.appendQueryParameter("SELECTED_ORIGINAL_FILE", mOriginalAttach);
							LogUtil.Logi("ORIGINAL_NO : " + mOriginalNo + "  SELECTED_ORIGINAL_FILE : " + mOriginalAttach);
						}

						// The endpoint prefix switches between office mail and web mail by
						// preference.
						String url = MyVolley.API_SERVER + (pref.getBoolean("pref_use_office_mail", false) ? "/OFFICEMAIL/" : "/WEBMAIL/") + "saveAttachFile";
						URL Url = new URL(url);
						conn = (HttpURLConnection) Url.openConnection();
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true);

						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

						conn.setRequestProperty("X-APP-ID", "YOUR_APP_ID");
						conn.setRequestProperty("X-HW-USERID", pref.getString("pref_user_id", ""));
						conn.setRequestProperty("X-HW-DOMAIN", pref.getString("pref_domain", ""));
						conn.setRequestProperty("X-HW-ACCESS-TOKEN", pref.getString("pref_access_token", ""));
						conn.setRequestProperty("X-HW-REQUEST-TOKEN", pref.getString("pref_request_token", ""));
						OutputStream os = conn.getOutputStream();

						BufferedWriter writer = new BufferedWriter(
								new OutputStreamWriter(os, "UTF-8"));
						writer.write(builder.build().getEncodedQuery());
						writer.flush();
						writer.close();
						os.close();

						// Only a 200 response body is read; any other status keeps the default
						// failure output.
						int serverResponseCode = conn.getResponseCode();
						if (serverResponseCode == 200) {
							InputStream in = conn.getInputStream();

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] byteBuffer = new byte[1024];
							byte[] byteData = null;
							int nLength = 0;
							while ((nLength = in.read(byteBuffer, 0, byteBuffer.length)) != -1) {
								baos.write(byteBuffer, 0, nLength);
							}
							in.close();
							byteData = baos.toByteArray();

							outPut = new String(byteData);

						}
					} catch (IOException ios) {
					} catch (OutOfMemoryError e) {
						outPut = "M100";
					} finally {
						if (bis != null) {
							try {
								bis.close();
							} catch (IOException e) {
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}

					return outPut;
				}

				// Runs on the UI thread and does nothing once the fragment is detached. Code 0000
				// means success and carries the server file number under result.tempFile.no. Any
				// other code, or output that cannot be parsed, removes the entry; the server's
				// mesg or a generic message is shown, or the out-of-memory message for M100. The
				// progress dialog closes when no body-image upload remains, and a camera photo is
				// deleted once its own upload ends.
				@Override
				protected void onPostExecute(String outPut) {
					if (isAdded()) {
						insertAttachmentTask.remove(this);
						if (inlineUpload) {
							attachmentCount--;
						}
						LogUtil.Logi("outPut : " + outPut);

						try {
							JSONObject outPutCode = new JSONObject(outPut);
							if ("0000".equals(outPutCode.getString("code"))) {

								JSONObject resultData = outPutCode.getJSONObject("result");

								long fileNo = resultData.getJSONObject("tempFile").getLong("no");


								// A listed attachment is marked finished and gets its server
								// number, which sendRemoveAttachment needs for the server-side
								// delete.
								View view = mAttachments.get(fileSeq);
								if (view != null) {
									view.findViewById(R.id.attach_file_name).setVisibility(View.VISIBLE);
									view.findViewById(R.id.attach_progress_bar).setVisibility(View.INVISIBLE);
									((SimpleAttachment) view.getTag()).no = fileNo;

									((SimpleAttachment) view.getTag()).isUploading = false;

									((MailWriteActivity) getBaseActivity()).changeContentsTextModifiedFlag();
								} else if (imagesInContent != null) {
									// A body image is moved from its fileSeq key to its server
									// number and then inserted into the editor, after its resized
									// temp copy is deleted. Example: fileSeq 4 answered with
									// number 9876 moves from key "4" to key "9876", and an img for
									// 9876 is inserted.
									String key = String.valueOf(fileSeq);
									SimpleAttachment simpleAttachment = (SimpleAttachment) imagesInContent.get(key);
									if (simpleAttachment != null) {
										File tempFile = new File(Util.makeTempFilePath(getBaseActivity(), filePath));
										if (tempFile.exists()) {
											tempFile.delete();
										}
										imagesInContent.remove(key);
										simpleAttachment.no = fileNo;
										simpleAttachment.isUploading = false;
										imagesInContent.put(String.valueOf(fileNo), simpleAttachment);
										// onPostExecute already runs on the UI thread, so this
										// runnable runs right away.
										getBaseActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												insertImageNoInContent(fileNo);
											}
										});
									}
								}
							} else {
								removeFailedAttachment();
								String mesg = outPutCode.has("mesg") ? outPutCode.getString("mesg") : getString(R.string.fail_attachment_upload);
								new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.error).setMessage(mesg).setNegativeButton(R.string.ok, null).create().show();
							}
						} catch (JSONException e) {
							removeFailedAttachment();
							if ("M100".equals(outPut)) {
								new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.error).setMessage(getResources().getString(R.string.out_of_memory)).setNegativeButton(R.string.ok, null).create().show();
							}
						}
						// attachmentCount counts only body images, so the dialog closes when the
						// last of them ends, whatever state the listed attachments are in.
						if (attachmentCount < 1) {
							getBaseActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (imageUploadDialog != null && imageUploadDialog.isShowing()) {
										imageUploadDialog.dismiss();
									}
								}
							});

						}
						// The camera photo is deleted only when this upload came from it; a newer
						// photo replaces mUploadFilePath, so only the newest one can match.
						if (mUploadFilePath != null && mUploadFilePath.length() > 0 && mUploadFilePath.equals(filePath)) {
							File file = new File(mUploadFilePath);
							if (file.exists()) {
								file.delete();
							}
							mUploadFilePath = null;
						}
					}
				}
			};

			// execute is called before the UI entries below exist. This works because
			// onPostExecute is posted to this same UI thread and cannot run before this method
			// returns.
			insertAttachmentTask.add(task);
			// execute는 UI Thread에서만 호출가능.
			task.execute();

			//작업중인 첨부파일 정보 등록 및 UI 설정
			if (isCid) {
				// Body image: it is registered under its fileSeq so onPostExecute can find it,
				// counted for the progress dialog, and the dialog is shown if it is not already
				// up. The dialog cannot be cancelled, so the user waits until all body-image
				// uploads finish.
				simpleAttachment.filePath = file.getAbsolutePath();
				if (imagesInContent == null) {
					imagesInContent = new HashMap<>();
				}
				imagesInContent.put(String.valueOf(simpleAttachment.fileSeq), simpleAttachment);
				attachmentCount++;
				if (imageUploadDialog == null) {
					imageUploadDialog = new ProgressDialog(getBaseActivity());
					imageUploadDialog.setMessage(getString(R.string.upload_image_in_content));
					imageUploadDialog.setCancelable(false);
				}
				if (!imageUploadDialog.isShowing()) {
					imageUploadDialog.show();
				}

			} else {

				// Listed attachment: image files show the image as thumbnail, other files an icon
				// chosen by file name. The name stays hidden behind a spinner until the upload
				// ends.
				View view = mAttachContainerView.getChildAt(mAttachments.size());
				if (view == null) {
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					view = inflater.inflate(R.layout.view_attach_thumbnail, mAttachContainerView, false);
					mAttachContainerView.addView(view);
				}


				Bitmap thumbnail = null;
				// Content-Uri files have no File here, so they always show the icon.
				if (file != null && Util.isImage(file.getName())) {
					thumbnail = Util.loadBitmapFromFile(file.getAbsolutePath(), getResources().getDimensionPixelSize(R.dimen.mail_read_thumbnail_width), 0);
				}
				if (thumbnail == null) {
					((ImageView) view.findViewById(R.id.thumbnail_img)).setImageResource(getThumbnail(fileName));
				} else {

					((ImageView) view.findViewById(R.id.thumbnail_img)).setImageBitmap(thumbnail);
				}

				long kb = Math.round(size / 1024.0f);
				((TextView) view.findViewById(R.id.attach_file_size)).setText(String.format("%1$sKB", Util.formatNumber(kb)));

				TextView filenameView = (TextView) view.findViewById(R.id.attach_file_name);
				filenameView.setText(fileName);
				filenameView.setVisibility(View.INVISIBLE);
				view.findViewById(R.id.attach_progress_bar).setVisibility(View.VISIBLE);

				// The size is counted before the upload finishes; removeFailedAttachment takes it
				// back out if the upload fails.
				mTotalSize += simpleAttachment.size;
				view.setTag(simpleAttachment);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeAttachment(v);
					}
				});

				mAttachments.put(fileSeq, view);
				refreshAttachContainer();
			}
		}
	}

	/**
	 * Loads the app's private preferences, which init, the menu and the bridge read, then sets up
	 * the activity's listeners and up navigation.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pref = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

		setListenersToActivity();
		getBaseActivity().setUpEnabled(true);
	}

	/**
	 * Dispatches picker results. A cancelled crop deletes the photo taken for it, and other
	 * cancellations do nothing. A photo goes to the crop step and only the cropped file is
	 * uploaded. Gallery picks are uploaded one by one, contact picks are appended to the matching
	 * field, and an explorer file is resolved to a path and uploaded. isCid still holds the choice
	 * from uploadFile when these uploads start.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {

			if (requestCode == REQUEST_CROP) {
				if (mUploadFilePath != null && mUploadFilePath.length() > 0) {
					File file = new File(mUploadFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
			return;
		}

		switch (requestCode) {
			case REQUEST_CAMERA:
				Util.takePhotoCropAction(getActivity(), mUploadFilePath, REQUEST_CROP);
				break;
			case REQUEST_GALLERY:
				// The image picker returns absolute paths in the data extra; each one becomes its
				// own upload.
				ArrayList<String> selectedPathList = data.getStringArrayListExtra("data");
				for (int i = 0; i < selectedPathList.size(); i++) {
					insertAttachment(ATTACHMENT_TYPE_PATH, selectedPathList.get(i), null);
				}
				break;
			//주소록선택 일경우 받는사람에 이메일 추가
			case REQUEST_ADD_CONTACT: {
				String recipientString = data.getStringExtra("MAIL_RECEIVER_LIST");
				swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
				mReceiverNameView.appendMailAddress(recipientString);
				mReceiverNameView.requestFocus();
			}
			break;
			case REQUEST_ADD_CC: {
				String recipientString = data.getStringExtra("MAIL_RECEIVER_LIST");
				swapViewVisibility(mCCViewSummary, mCCView);
				mCCView.appendMailAddress(recipientString);
				mCCView.requestFocus();
			}
			break;
			case REQUEST_ADD_BCC: {
				String recipientString = data.getStringExtra("MAIL_RECEIVER_LIST");
				swapViewVisibility(mBCCViewSummary, mBCCView);
				mBCCView.appendMailAddress(recipientString);
				mBCCView.requestFocus();
			}
			break;
			case REQUEST_CROP:
				insertAttachment(ATTACHMENT_TYPE_PATH, mUploadFilePath, null);
				break;

			// 파일 탐색기에서 선택한 파일
			case Constants.REQUEST_EXPLORER_FILE:
				Uri uri = data.getData();
				// Only a path is used, so a Uri that FileUtils cannot turn into a path gives null,
				// and insertAttachment drops it.
				String filePath = FileUtils.getPathFromUri(getBaseActivity(), uri);

				insertAttachment(ATTACHMENT_TYPE_PATH, filePath, null);
				break;
		}
	}

	/**
	 * Builds the form: shows the loading screen, binds views, wires the CC/BCC toggle, the
	 * recipient pickers and summaries, sets touch delegates, configures the WebView with
	 * JavaScript and the bridge, and loads the editor page from the assets. Everything that needs
	 * data waits for onPageFinished, which schedules init.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getViewWithLoading(inflater, R.layout.fragment_mail_write_editor, container);

		showLoadingScreen();
		ButterKnife.bind(this, view);


		final MarginLayoutParams params = (MarginLayoutParams) mCCBCCBox.getLayoutParams();

		mCCBCCUnfoldView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The animation exists only after init has measured the box, so taps before that
				// do nothing.
				if (mCCBCCBoxAnimation == null) {
					return;
				}

				if (isChecked) {
					mCCBCCBoxDestMargin = 0;

					Util.hideSoftKeyboard(getBaseActivity(), getBaseActivity().getCurrentFocus());
					mReceiverBox.requestFocus();
				} else {
					mCCBCCBoxDestMargin = -mCCBCCBoxOriginalHeight;
					// If focus is in a recipient field being folded away, it moves to the receiver
					// box; the check compares views through their toString values.
					if (getBaseActivity().getCurrentFocus() != null && (getBaseActivity().getCurrentFocus().toString().equals(mReceiverNameView.toString())
							|| getBaseActivity().getCurrentFocus().toString().equals(mCCView.toString())
							|| getBaseActivity().getCurrentFocus().toString().equals(mBCCView.toString()))) {
						mReceiverBox.requestFocus();
					}
				}

				// The slide starts from the margin the box has now, so toggling during a running
				// slide turns back from where it is.
				mCCBCCBoxCurrentMargin = params.topMargin;

				mCCBCCBoxAnimation.cancel();
				mCCBCCBox.clearAnimation();
				mCCBCCBoxAnimation.setDuration(300);
				mCCBCCBox.startAnimation(mCCBCCBoxAnimation);
			}
		});

		// Office mail offers only the to_me and organization sources; other accounts also get
		// private, shared and tag contacts. CC and BCC below build the same lists.
		mContactAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items;
				if (pref.getBoolean("pref_use_office_mail", false)) {
					items = new String[]{getString(R.string.to_me), getString(R.string.organization_contact),};
				} else {
					items = new String[]{getString(R.string.to_me), getString(R.string.private_contact), getString(R.string.shared_contact), getString(R.string.organization_contact), getString(R.string.tag_contact),};
				}
				showReceiverSelectDialog(items, REQUEST_ADD_CONTACT);
			}
		});

		// On focus, the edit view is shown. On blur, the text becomes chips, and with more than
		// one chip the one-line summary takes its place; a single chip stays in the edit view.
		mReceiverNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					swapViewVisibility(mReceiverNameViewSummary, mReceiverNameView);
				} else {
					mReceiverNameView.setChips();
					if (mReceiverNameView.getChips() > 1) {
						mReceiverNameViewSummary.setText(mReceiverNameView.makeSummary());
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
				String[] items;
				if (pref.getBoolean("pref_use_office_mail", false)) {
					items = new String[]{getString(R.string.to_me), getString(R.string.organization_contact),};
				} else {
					items = new String[]{getString(R.string.to_me), getString(R.string.private_contact), getString(R.string.shared_contact), getString(R.string.organization_contact), getString(R.string.tag_contact),};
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
						mCCViewSummary.setText(mCCView.makeSummary());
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
				String[] items;
				if (pref.getBoolean("pref_use_office_mail", false)) {
					items = new String[]{getString(R.string.to_me), getString(R.string.organization_contact),};
				} else {
					items = new String[]{getString(R.string.to_me), getString(R.string.private_contact), getString(R.string.shared_contact), getString(R.string.organization_contact), getString(R.string.tag_contact),};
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
						mBCCViewSummary.setText(mBCCView.makeSummary());
						swapViewVisibility(mBCCView, mBCCViewSummary);
					}
					Util.hideSoftKeyboard(getBaseActivity(), mBCCView);
				}
			}
		});

		// Before BCC text changes, if the CC/BCC box's top on screen is more than 30 px from the
		// action bar height, the scroll view jumps to the box's original height.
		mBCCView.setOnAdditionalTextChangeListener(new ChipsMultiAutoCompleteTextView.AdditionalTextChangeListener() {
			@Override
			public void additionalBeforeTextChanged() {
				int[] location = new int[2];
				mCCBCCBox.getLocationOnScreen(location);

				if (Math.abs(location[1] - getBaseActivity().getActionBarHeight()) > 30) {
					mScrollView.scrollTo(0, mCCBCCBoxOriginalHeight);
				}
			}

			@Override
			public void additionalOnTextChanged() {

			}

			@Override
			public void additionalAfterTextChanged() {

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

		// Posted so the views are laid out and their drawing rectangles have real sizes. Each
		// container passes touches on its whole area to the small control inside it; for example,
		// a tap anywhere in the title box reaches the title field.
		view.post(new Runnable() {
			@Override
			public void run() {
				Rect touchRect = new Rect();
				mCCAddViewDelegate.getDrawingRect(touchRect);
				mCCAddViewDelegate.setTouchDelegate(new TouchDelegate(touchRect, mCCAddView));

				touchRect = new Rect();
				mBCCAddViewDelegate.getDrawingRect(touchRect);
				mBCCAddViewDelegate.setTouchDelegate(new TouchDelegate(touchRect, mBCCAddView));

				touchRect = new Rect();
				mContactAddDelegate.getDrawingRect(touchRect);
				mContactAddDelegate.setTouchDelegate(new TouchDelegate(touchRect, mContactAddView));

				touchRect = new Rect();
				mCCBCCUnfoldDelegate.getDrawingRect(touchRect);
				mCCBCCUnfoldDelegate.setTouchDelegate(new TouchDelegate(touchRect, mCCBCCUnfoldView));

				touchRect = new Rect();
				mReceiverBox.getDrawingRect(touchRect);
				mReceiverBox.setTouchDelegate(new TouchDelegate(touchRect, mReceiverNameView));

				touchRect = new Rect();
				mCCBox.getDrawingRect(touchRect);
				mCCBox.setTouchDelegate(new TouchDelegate(touchRect, mCCView));

				touchRect = new Rect();
				mBCCBox.getDrawingRect(touchRect);
				mBCCBox.setTouchDelegate(new TouchDelegate(touchRect, mBCCView));

				touchRect = new Rect();
				mTitleBox.getDrawingRect(touchRect);
				mTitleBox.setTouchDelegate(new TouchDelegate(touchRect, mTitleView));

				touchRect = new Rect();
				mContentsBox.getDrawingRect(touchRect);
				mContentsBox.setTouchDelegate(new TouchDelegate(touchRect, contentsView));
			}
		});

		WebSettings settings = contentsView.getSettings();

		settings.setAppCacheEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setAllowFileAccess(true);

		// The page reaches this bridge as mobile; getContent and checkImgDelete are the callbacks
		// it can make.
		mobileBridge = new MobileBridge();
		contentsView.addJavascriptInterface(mobileBridge, "mobile");

		// While a finger is down on the editor, the scroll view may not take over the gesture, so
		// the editor can scroll and select its own content. Returning false lets the WebView
		// handle the touch as usual.
		contentsView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://0
						mScrollView.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP://1
					case MotionEvent.ACTION_CANCEL://3
						mScrollView.requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
				}
				return false;
			}
		});

		contentsView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.Logi("onPageFinished url : " + url);
				super.onPageFinished(view, url);

				// init runs 500 ms after each finished page load, giving the editor scripts time
				// before setContent is called.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						init();
					}
				}, 500);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.Logi("onPageStarted url : " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.Logi("shouldOverrideUrlLoading url : " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		contentsView.setWebChromeClient(
				new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						super.onProgressChanged(view, progress);
					}
				}
		);

		// Starting this load is what later triggers init through onPageFinished.
		contentsView.loadUrl("file:///android_asset/editor.html");

		return view;
	}

    /**
     * Cancels running uploads without interrupting them. A cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so their UI updates never run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (insertAttachmentTask != null && insertAttachmentTask.size() > 0) {
            for (AsyncTask<Void, Void, String> task : insertAttachmentTask) {
                task.cancel(false);
            }
            insertAttachmentTask.clear();
        }
    }

    /**
     * A grant retries the action that asked, and the camera retry may then ask for the camera
     * permission. A denial names the missing permission and offers to open this app's settings
     * page. Only the first result is checked, because each request asks for a single permission.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		LogUtil.Logi("MailWirteFragment!!!");
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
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
		} else {
			String described = null;
			switch (requestCode) {
				case REQUEST_PERMISSION_CAMERA:
					described = getString(R.string.camera_permission);
					break;
				case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_CAMERA:
				case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_GALLERY:
				case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_IN_FILE:
					described = getString(R.string.save_permission);
					break;
			}
			new AlertDialog.Builder(getActivity())
					.setMessage(String.format(getString(R.string.not_permission), described))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getActivity().getPackageName()));
							startActivity(intent);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.setCancelable(false)
					.create()
					.show();
		}
	}

	/**
	 * Updates the count-and-KB line, and shows the attachment strip only when something is listed,
	 * switching the title box background to match. It returns early when the fragment is not
	 * added, because it reads resources. Example: files of 1000 and 2000 bytes give 3000/1024 =
	 * 2.93, shown as 2 files and 3KB.
	 */
	public void refreshAttachContainer() {
		if (!isAdded()) {
			return;
		}

		long totalKb = Math.round(mTotalSize / 1024.0f);
		mAttachTotalInfoView.setText(getResources().getString(R.string.mail_read_attach_total_format, mAttachments.size(), Util.formatNumber(totalKb)));

		if (mAttachments.size() > 0) {
			mAttachContainerWrapper.setVisibility(View.VISIBLE);
			mTitleBox.setBackgroundResource(R.drawable.default_background);
		} else {
			mAttachContainerWrapper.setVisibility(View.INVISIBLE);
			mTitleBox.setBackgroundResource(R.drawable.mail_write_section_background);
		}
	}


}
