/*
 * Fetches one mail from the server's "getMail" endpoint and turns the JSON reply into a Mail with
 * its approvers, secure-send records, attachments and receipt confirmations. setParameter must run
 * before the request is sent, because getParams reads the fields it sets. deliverResponse parses
 * the reply on the calling thread, then saves the Mail and its child collections through ORMLite
 * in a thread-pool AsyncTask. Only after that save does it hand the Mail to the listener, and only
 * if the activity is still running. A JSONException stops parsing part way, but the partly filled
 * Mail is still saved and delivered.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.models.Approver;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.ReceiptConfirm;
import kr.co.solvemex.mobile.models.SecureSender;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailReadRequest extends BaseRequest {
    /**
     * Stays 0 until setParameter runs, so an unset request sends MAIL_NO "0".
     */
    private long mMailNo = 0;
    private String mPassword;
    private Response.Listener<Mail> mListener;
    private boolean mIsApproval;
    private String boxNo;

    public MailReadRequest(Activity activity, Response.Listener<Mail> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMail", errorListener, solvemexErrorListener);
        mListener = listener;
    }

    public MailReadRequest(Activity activity, Response.Listener<Mail> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMail", errorListener);
        mListener = listener;
    }

    /**
     * The check is a case-sensitive substring match on exactly "<head>", so content holding only
     * "<HEAD>" or "<head lang=...>" is treated as having no head and gets wrapped.
     */
    private String makeHtmlForMobile(String contentText) {
        StringBuilder builder = new StringBuilder(contentText);
        if (builder.indexOf("<head>") < 0) {
            builder.insert(0, "<html><head></head><body>");
            builder.append("</body></html>");
        }

        return builder.toString();
    }

    @Override
    protected Map<String, String> getParams() {
        // MAIL_NO is always added; the other three keys are added only when their field is set.
        Map<String, String> params = super.getParams();

        params.put("MAIL_NO", String.valueOf(mMailNo));
        // A null password leaves MBOX_PWD out, but an empty string is still sent.
        if (mPassword != null) {
            params.put("MBOX_PWD", mPassword);
        }
        // The flag is only ever sent as "Y"; false leaves the key out rather than sending "N".
        if (mIsApproval) {
            params.put("IS_APPROVAL", "Y");
        }
        if (boxNo != null) {
            params.put("MBOX_NO", boxNo);
        }

        return params;
    }

    /**
     * Call this before the request is queued, since getParams reads these fields when the request
     * is built.
     */
    public void setParameter(long mailNo, String password, boolean isApproval, String boxNo){
        mMailNo = mailNo;
        mPassword = password;
        mIsApproval = isApproval;
        this.boxNo = boxNo;

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        // If the activity is gone, nothing is parsed, saved or passed to the listener.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // When handleSolvemexError returns true it has dealt with a server-side error, so parsing
        // is skipped.
        if (handleSolvemexError(response)) return;

        // These are final so the AsyncTask below can capture them: they are filled during parsing
        // and attached to the mail only in the background save.
        final Mail mail = new Mail();
        final List<Approver> approvers = new ArrayList<Approver>();
        final List<SecureSender> secureSenders = new ArrayList<SecureSender>();
        final List<Attachment> attachments = new ArrayList<Attachment>();
        // Keyed by "mailNo/email", so several entries for one address collapse into one
        // ReceiptConfirm.
        final HashMap<String, ReceiptConfirm> receiptConfirmHashMap = new HashMap<>();
        try {
            // Both lookups throw JSONException when the key is missing, which jumps straight to
            // the catch with an empty Mail.
            JSONObject resultObj = response.getJSONObject("result");
            JSONObject jObj = resultObj.getJSONObject("mailInfo");

            mail.no = jObj.getLong("no");
            mail.delFlag = Util.YN2Boolean(jObj.getString("delFlag"));
            mail.mBoxNo = jObj.getString("mboxNo");
            mail.subject = StringEscapeUtils.unescapeXml(jObj.getString("subject"));
            mail.from = StringEscapeUtils.unescapeXml(jObj.getString("from"));
            mail.returnPath = StringEscapeUtils.unescapeXml(jObj.getString("returnPath"));
            mail.to = StringEscapeUtils.unescapeXml(jObj.getString("to"));
            mail.cc = StringEscapeUtils.unescapeXml(jObj.getString("cc"));
            mail.bcc = StringEscapeUtils.unescapeXml(jObj.getString("bcc"));
            mail.isStar = Util.YN2Boolean(jObj.getString("isStar"));
            mail.isNew = Util.YN2Boolean(jObj.getString("isNew"));
            mail.isAttach = Util.YN2Boolean(jObj.getString("isAttach"));
            mail.date = Util.getDate(mActivity, jObj.getString("date"));

            // 받은 이메일 내용이 BASE64 인코딩 되어있어 디코딩 처리.
            String content = StringEscapeUtils.unescapeXml(jObj.getString("content"));
            // The decoded bytes are turned into text with the platform default charset.
            byte[] decodeBytes = Base64.decode(content, Base64.DEFAULT);
            mail.content = new String(decodeBytes);

            // <head> 가 없으면 html/body 태그로 감싼다
            mail.content = makeHtmlForMobile(mail.content);

            // The fallbacks treat a missing verified_mail as verified and missing difference flags
            // as "no difference", so a reply without these keys ends up as NO_PROBLEM.
            boolean isVerifiedMail = Util.YN2Boolean(jObj.optString("verified_mail", "y"));
            boolean isReplyFromDiff = Util.YN2Boolean(jObj.optString("reply_from_diff", "n"));
            boolean isAuthAddrDiff = Util.YN2Boolean(jObj.optString("auth_addr_diff", "n"));


            // spf,dkim 관련정보
            mail.sendServerAddr = jObj.optString("auth_base_domain", "");
            // The first matching check wins, so verified_mail "n" together with reply_from_diff
            // "y" gives NOT_VERIFIED_MAIL.
            if (!isVerifiedMail) mail.typeSpfNDkim = Mail.SpfDkimType.NOT_VERIFIED_MAIL;
            else if (isReplyFromDiff) mail.typeSpfNDkim = Mail.SpfDkimType.DIFFERENT_REPLY_ADDR;
            else if (isAuthAddrDiff) mail.typeSpfNDkim = Mail.SpfDkimType.DIFFERENT_SEND_ADDR;
            else mail.typeSpfNDkim = Mail.SpfDkimType.NO_PROBLEM;

            // All fields of each entry are required; sent and real expiry dates go through
            // Util.getDate, and each SecureSender keeps a reference to the mail for its foreign
            // key.
            if (jObj.has("secure_data")) {
                JSONArray jsonArray = jObj.getJSONArray("secure_data");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String sentDate = jsonObj.getString("sent_date");
                    String exprieDateReal = jsonObj.getString("real_expire_date");
                    String mailKey = jsonObj.getString("mail_key");
                    String mailPassword = jsonObj.getString("mail_passwd");
                    String toAddr = jsonObj.getString("to_addr");
                    int currentOpenCnt = jsonObj.getInt("current_open_cnt");
                    int maxOpenCnt = jsonObj.getInt("max_open_cnt");
                    int expireDate = jsonObj.getInt("expire_date");

                    Date sentDate_snd = Util.getDate(mActivity, sentDate);
                    Date exprieDateReal_rcv = Util.getDate(mActivity, exprieDateReal);

                    secureSenders.add(new SecureSender(mailKey, mailPassword, toAddr, currentOpenCnt, maxOpenCnt, expireDate, sentDate_snd, exprieDateReal_rcv, mail));
                }
            }

            if (jObj.has("approval_data")) {
                JSONObject approval_data = jObj.getJSONObject("approval_data");
                String approval_status = approval_data.getString("approval_status");
                // Status strings map to READY 1, REJECT 2, CANCEL 3 and APPROVAL 4; "false" and
                // any unknown value both give 0.
                switch (approval_status) {
                    case "READY": // 결재중
                        mail.approvalStatus = 1;
                        break;
                    case "APPROVAL": // 전결
                        mail.approvalStatus = 4;
                        break;
                    case "REJECT": // 반려
                        mail.approvalStatus = 2;
                        break;
                    case "CANCEL": // 상신취소
                        mail.approvalStatus = 3;
                        break;
                    case "false":
                        mail.approvalStatus = 0;
                        break;
                    default:
                        mail.approvalStatus = 0;
                        break;
                }


                // Once approval_data is present, approver_list and approval_log are both required;
                // a missing one throws and ends parsing.
                JSONArray approver_list = approval_data.getJSONArray("approver_list");
                for (int i = 0; i < approver_list.length(); i++) {
                    JSONObject approver = approver_list.getJSONObject(i);
                    String approverName = approver.getString("approver_name");
                    String approverEmail = approver.getString("approver_addr");
                    String approveDate = approver.getString("approval_date");
                    String approveStat = approver.getString("approval_status");
                    Date date = Util.getDate(mActivity, approveDate);
                    Approver approverObj = new Approver(approverName, approverEmail, date, approveStat, mail);
                    approvers.add(approverObj);
                }


                // Entries are joined as "text/date", separated by "@" with no trailing separator:
                // two entries give "A/d1@B/d2", and an empty array gives "".
                JSONArray approval_log = approval_data.getJSONArray("approval_log");
                StringBuilder log = new StringBuilder();
                if (approval_log.length() > 0) {
                    for (int i = 0; i < approval_log.length(); i++) {
                        JSONObject logObj = approval_log.getJSONObject(i);
                        String logText = logObj.getString("log_text");
                        String logDate = logObj.getString("log_date");
                        log.append(logText);
                        log.append("/");
                        log.append(logDate);
                        if (i < approval_log.length() - 1) {
                            log.append("@");
                        }
                    }
                }
                mail.log = log.toString();
            }

            // Entered when the isAttach flag is "Y" or the key exists; if the flag is "Y" but
            // attachedFiles is missing, getJSONArray throws and receipt_confirm is never parsed.
            if (mail.isAttach || jObj.has("attachedFiles")) {
                JSONArray jsonArray = jObj.getJSONArray("attachedFiles");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String cid = null;
                    // cid is optional and stays null when absent.
                    if (jsonObj.has("cid"))
                        cid = jsonObj.getString("cid");
                    attachments.add(new Attachment(jsonObj.getString("part"), jsonObj.getLong("size"), StringEscapeUtils.unescapeXml(jsonObj.getString("file_name")), jsonObj.getString("img"), mail, cid));
                }
                // The flag is recomputed from what was actually parsed, so an empty attachedFiles
                // array clears a "Y" flag.
                mail.isAttach = (attachments.size() > 0);
            }

            // 수신확인 정보
            if (jObj.has("receipt_confirm")) {
                JSONArray receipt_data = jObj.getJSONArray("receipt_confirm");
                for (int i = 0; i < receipt_data.length(); i++) {
                    JSONObject receiptObj = receipt_data.getJSONObject(i);
                    String receipt_email = receiptObj.getString("receipt_email");
                    String key = String.format("%d/%s", mail.no, receipt_email);
                    // For a repeated address, an entry that already has a read date is kept;
                    // otherwise the later entry replaces the earlier one. A read record therefore
                    // wins whatever order the entries arrive in.
                    if (receiptConfirmHashMap.containsKey(key)) {
                        if (receiptConfirmHashMap.get(key).receiptDate != null) continue;
                    }
                    String receipt_display = receiptObj.getString("receipt_display");
                    // The value "00-00-00 00:00" marks an unread receipt and becomes a null date;
                    // any other value is parsed with the "yy-MM-dd HH:mm" pattern.
                    Date receiptdate = receiptObj.getString("receiptdate").equals("00-00-00 00:00") ? null : Util.getDate(mActivity, receiptObj.getString("receiptdate"), "yy-MM-dd HH:mm");
                    String status = receiptObj.getString("status");
                    receiptConfirmHashMap.put(key, new ReceiptConfirm(receipt_display, receipt_email, receiptdate, status, mail));
                }
            }


        } catch (JSONException e) {
            // The error is only printed: control goes on to save and deliver whatever was filled
            // in before the failure.
            e.printStackTrace();
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Paired with releaseHelper below, which is still reached after a caught
                // SQLException or IllegalStateException.
                DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                try {
                    Dao<Mail, Long> mailLongDao = helper.getDao(Mail.class);
                    // The mail row is written first so its id exists before child rows that point
                    // to it are added.
                    mailLongDao.createOrUpdate(mail);
                    // These strings must match the foreign-collection field names on Mail; each
                    // call sets a fresh collection on the mail before the clear/addAll steps.
                    mailLongDao.assignEmptyForeignCollection(mail, "approvers");
                    mailLongDao.assignEmptyForeignCollection(mail, "attachments");
                    mailLongDao.assignEmptyForeignCollection(mail, "secure_sender");
                    mailLongDao.assignEmptyForeignCollection(mail, "receipt_confirm");
                    // On ORMLite foreign collections, clear deletes the stored child rows and
                    // addAll inserts the new ones, so each read replaces the saved children rather
                    // than adding to them.
                    mail.approvers.clear();
                    mail.approvers.addAll(approvers);
                    mail.receiptConfirms.clear();
                    // Only the map values are stored, which means one receipt confirmation per
                    // address.
                    mail.receiptConfirms.addAll(receiptConfirmHashMap.values());
                    mail.secureSenders.clear();
                    mail.secureSenders.addAll(secureSenders);
                    mail.attachments.clear();
                    mail.attachments.addAll(attachments);
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                OpenHelperManager.releaseHelper();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Checked again because the activity may have finished during the background save;
                // this runs on the main thread.
                if (mActivity != null && !mActivity.isFinishing())
                    mListener.onResponse(mail);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
