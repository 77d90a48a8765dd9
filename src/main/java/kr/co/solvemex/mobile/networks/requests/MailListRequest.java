/*
 * Fetches one page of a mailbox's mail list from the getMailList endpoint, turns the JSON reply
 * into MailListItem objects and hands them to the listener. Callers pick one setParameter overload
 * before the request runs, and getParams then sends the mailbox, paging, search, tag and password
 * fields. When no search word is set, deliverResponse also rewrites the matching slice of the
 * local database cache on a background thread while the listener gets the items. The mailbox
 * number is state shared by both steps: getParams may turn "im0" into "b0", deliverResponse may
 * turn "b0" back into "im0" for starred lists, and the resulting value labels every item and
 * limits the cache delete.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailListRequest extends BaseRequest {

    private Response.Listener<List<MailListItem>> mListener;

    /**
     * Mailbox number; null leaves MBOX_NO out of the request, and getParams and deliverResponse
     * may both rewrite it.
     */
    String mMailBoxNo = null;
    /**
     * Page size sent as LISTCOUNT; the cache step also compares it with the number of items in the
     * reply.
     */
    int mListCount = 20;
    /**
     * 1-based page number sent as PAGE; above 1 the cache delete only touches mail older than
     * mLastLoadedMailDate.
     */
    int mPage = 1;
    private String mSearchType = null;
    private String mSearchWord = null;
    private String mSpecialTag = null;
    private String mPassword;

    /**
     * Date of the oldest mail already loaded; it is read only by the cache delete for pages after
     * the first.
     */
    Date mLastLoadedMailDate;
    /**
     * When set together with a search word, this view shows the server's totalCount.
     */
    private TextView mSearchResult;

    public MailListRequest(Activity activity, Response.Listener<List<MailListItem>> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMailList", errorListener);
        this.mListener = listener;
    }

    public MailListRequest(Activity activity, Response.Listener<List<MailListItem>> listener, Response.ErrorListener errorListener, final SolvemexErrorListener solvemexErrorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMailList", errorListener, solvemexErrorListener);
        this.mListener = listener;
    }

    /**
     * Builds the POST fields on top of the base ones. Optional fields are added only when
     * non-null, but LISTCOUNT and PAGE are always sent, so the defaults give LISTCOUNT=20 and
     * PAGE=1.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (mMailBoxNo != null) {
            // "im0" is requested from the server as "b0"
            if (mMailBoxNo.equals("im0"))
                mMailBoxNo = "b0";
            // The field itself keeps the rewritten value, so deliverResponse and the cache see
            // "b0" unless the starred case there turns it back.
            params.put("MBOX_NO", mMailBoxNo);
        }

        if (mSearchType != null) {
            params.put("SEARCH_TYPE", mSearchType);
        }

        if (mSearchWord != null) {
            params.put("SEARCH_WORD", mSearchWord);
        }
        if (mSpecialTag != null) {
            //기본 태그들
            params.put("SPECIAL_TAG", mSpecialTag);
        }

        if (mPassword != null)
            params.put("MBOX_PWD", mPassword);
        params.put("LISTCOUNT", String.valueOf(mListCount));
        params.put("PAGE", String.valueOf(mPage));

        return params;
    }

    /**
     * Each overload sets only the fields it takes and leaves the rest as they are. This one leaves
     * page, page size and search fields unchanged, which by default means page 1, size 20 and no
     * search.
     */
    public void setParameter(String mailBoxNo, Date lastLoadedMailDate,String password) {
        this.mMailBoxNo = mailBoxNo;
        this.mLastLoadedMailDate = lastLoadedMailDate;
        this.mPassword = password;
    }


    /**
     * Sets the page size instead of a boundary date; the page number is left as it is.
     */
    public void setParameter(String mailBoxNo, int listCount, String password) {
        this.mMailBoxNo = mailBoxNo;
        this.mListCount = listCount;
        this.mPassword = password;
    }

    public void setParameter(String mailBoxNo, Date lastLoadedMailDate, final int page, String password) {
        this.mMailBoxNo = mailBoxNo;
        this.mLastLoadedMailDate = lastLoadedMailDate;
        mPage = page;
        this.mPassword = password;
    }

    /**
     * A non-null searchWord turns off local caching in deliverResponse and lets searchResult show
     * the total count.
     */
    public void setParameter(String mailBoxNo, Date mLastLoadedMailDate, final int page, String searchType, String searchWord, String specialTag,String password, TextView searchResult) {
        mMailBoxNo = mailBoxNo;
        mPage = page;
        mSearchType = searchType;
        mSearchWord = searchWord;
        mSpecialTag = specialTag;
        this.mLastLoadedMailDate = mLastLoadedMailDate;
        this.mPassword = password;
        this.mSearchResult = searchResult;
    }

    /**
     * Replaces only the tag; every other field keeps its value.
     */
    public void setParameter(String specialTag) {
        mSpecialTag = specialTag;
    }

    /**
     * Stops if the activity is gone or finishing, or if handleSolvemexError reports a server
     * error. Otherwise it builds the item list, caches it when no search is active and passes it
     * to the listener.
     */
    @Override
    protected void deliverResponse(final JSONObject response) {
        LogUtil.Logi(response);
        if (mActivity == null) return;
        if (mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(response)) return;

        final List<MailListItem> items = new ArrayList<>();
        try {
            final JSONObject result = response.getJSONObject("result");
            final JSONObject mailList = result.getJSONObject("mailList");
            if(mSearchWord != null && mSearchResult != null) mSearchResult.setText(mailList.getString("totalCount"));

            LogUtil.Logi(mailList);

            // A starred list requested as "b0" is labeled "im0" again, both on the items and in
            // the cache delete.
            if ("star".equals(mSpecialTag) && "b0".equals(mMailBoxNo)) {
                mMailBoxNo = "im0";
            }

            final JSONArray emails = mailList.getJSONArray("emails");
            for (int i = 0; i < emails.length(); i++) {
                // Each entry must carry all of these keys; a missing one throws JSONException and
                // ends the loop.
                final JSONObject MailListItem = emails.getJSONObject(i);
                final long no = MailListItem.getLong("no");
                final String subject = MailListItem.getString("subject");
                final String boxNo = MailListItem.getString("mboxNo");
                final String from = MailListItem.getString("from");
                final String to = MailListItem.getString("to");
                final boolean isStar = Util.YN2Boolean(MailListItem.getString("isStar"));
                final boolean isNew = Util.YN2Boolean(MailListItem.getString("isNew"));
                // The flags go through Util.YN2Boolean, while is_secure is true only for the exact
                // value "S".
                final boolean isSecure = MailListItem.getString("is_secure").equals("S");
                final boolean isAttach = Util.YN2Boolean(MailListItem.getString("isAttach"));
                final String date = MailListItem.getString("date");

                // Subject, sender and recipient are XML-unescaped, so "&amp;" becomes "&". Each
                // item carries both the requested mailbox mMailBoxNo and the entry's own mboxNo.
                final MailListItem mailListItem = new MailListItem(no, StringEscapeUtils.unescapeXml(subject),
                        mMailBoxNo, boxNo, StringEscapeUtils.unescapeXml(from),
                        StringEscapeUtils.unescapeXml(to),
                        isStar, isNew, isSecure, isAttach,
                        Util.getDate(mActivity, date));

                // org_no is optional and is copied only when present.
                if (MailListItem.has("org_no")) mailListItem.orgNo = MailListItem.getInt("org_no");

                // Items listed for mailbox "a2" are never flagged as new, whatever the server
                // says.
                if (mMailBoxNo.equals("a2")) {
                    mailListItem.isNew = false;
                }

                // READY maps to 1, REJECT to 2, CANCEL to 3 and APPROVAL to 4. Any other status,
                // or no status field, gives 0.
                if (MailListItem.has("approval_status")) {
                    String status = MailListItem.getString("approval_status");

                    switch (status) {
                        case "REJECT":
                            mailListItem.approvalType = 2;
                            break;
                        case "CANCEL":
                            mailListItem.approvalType = 3;
                            break;
                        case "READY":
                            mailListItem.approvalType = 1;
                            break;
                        case "APPROVAL":
                            mailListItem.approvalType = 4;
                            break;
                        default:
                            mailListItem.approvalType = 0;
                            break;
                    }
                } else {
                    mailListItem.approvalType = 0;
                }

                items.add(mailListItem);
            }
        } catch (JSONException e) {
            // A parse failure keeps the items read so far, so a partial list is still cached and
            // delivered.
            e.printStackTrace();
        }

        // Search results are never written to the cache.
        if (mSearchWord == null) {
            // cache the loaded page in the local database
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The helper is obtained per task and released below even after an
                    // SQLException.
                    final DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        final Dao<MailListItem, Long> emailListDao = dbHelper.getDao(MailListItem.class);
                        // Delete and inserts run in one transaction, so an SQLException rolls both
                        // back and the old cached rows stay.
                        TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Object>() {
                            public Object call() throws SQLException {

                                // Removes this mailbox's cached rows inside a date window. The
                                // conditions are chained with and() and end with the mailbox
                                // match.
                                DeleteBuilder<MailListItem, Long> deleteBuilder = emailListDao.deleteBuilder();
                                Where<MailListItem, Long> where = deleteBuilder.where();

                                // With more items than the page size, only rows dated on or after
                                // the last item's date are removed. For example, 25 items with a
                                // page size of 20 keep the rows older than the 25th.
                                if (items.size() > mListCount) {
                                    MailListItem lastMail = items.get(items.size() - 1);
                                    Date lastDate = lastMail.date;
                                    where.ge("date", lastDate).and();
                                }

                                // From page 2 on, rows at or after mLastLoadedMailDate are kept,
                                // so mail cached for earlier pages survives.
                                if (mPage > 1) {
                                    where.lt("date", mLastLoadedMailDate).and();
                                }
                                where.eq("mbox", mMailBoxNo);

                                // createOrUpdate matches on the id, so items already stored are
                                // overwritten, not duplicated.
                                deleteBuilder.delete();
                                for (int i = 0; i < items.size(); i++) {
                                    MailListItem acc = items.get(i);
                                    emailListDao.createOrUpdate(acc);
                                }
                                return null;
                            }
                        });
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    OpenHelperManager.releaseHelper();
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The listener is called right away on this thread without waiting for the cache write.
        mListener.onResponse(items);
    }


}
