/*
 * Fetches the mailbox tree from the "getMBoxList" endpoint and turns its JSON nodes into one
 * ordered menu list of SecondMenuItem. Each node is sorted by the first letter of its "no" into
 * normal boxes ("b"), sub boxes ("s"), approval boxes ("a") and the rest. The groups are then
 * stitched together with a synthetic important box and section headers. When parsing succeeds, a
 * background AsyncTask replaces the cached "MAIL_LINK" rows in SQLite only if they differ from the
 * response, while the listener receives the list at once without waiting for that task.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailBoxListRequest extends BaseRequest {
    /**
     * Receives the merged menu list; when the JSON cannot be parsed it receives an empty list.
     */
    Response.Listener<List<SecondMenuItem>> mListener;

    public MailBoxListRequest(Activity activity, Response.Listener<List<SecondMenuItem>> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "getMBoxList", errorListener);
        mListener = listener;
    }



    /**
     * Compares the cached rows and the fresh list position by position on secondTag, newCount and
     * name, stopping at the first mismatch. Assumes menuItemList has at least as many entries as
     * responseMenuItemList, which holds here because it is only reached after the two sizes were
     * found equal.
     */
    private boolean isDifferentSQLiteToResponse(List<SecondMenuItem> menuItemList, List<SecondMenuItem> responseMenuItemList){
        boolean isDiffer = false;

        for (int i = 0; i < responseMenuItemList.size(); i++ ) {
            if (!responseMenuItemList.get(i).secondTag.equals(menuItemList.get(i).secondTag)
                    || responseMenuItemList.get(i).newCount != menuItemList.get(i).newCount
                    || !responseMenuItemList.get(i).name.equals(menuItemList.get(i).name)) {
                isDiffer = true;
                break;
            }
        }

        return isDiffer;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        // Responses that arrive after the screen is gone are dropped, so neither the listener nor
        // the cache update runs.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(response)){
            return;
        }

        List<SecondMenuItem> secondMenuItemList = new ArrayList<SecondMenuItem>();
        List<SecondMenuItem> mailBoxItemList = new ArrayList<SecondMenuItem>();
        List<SecondMenuItem> subMenuItemList = new ArrayList<SecondMenuItem>();
        List<SecondMenuItem> approvalItemList = new ArrayList<SecondMenuItem>();
        List<SecondMenuItem> myMailItemList = new ArrayList<SecondMenuItem>();

        boolean parsed = false;
        // Sub box names are staged in this editor under their "no" and only committed by apply()
        // once the whole array has parsed, so a JSON failure leaves the stored names untouched.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String accountMail = mSharedPreferences.getString("pref_user_mail", "");

        try {
            JSONArray jsonArray = response.getJSONObject("result").getJSONObject("mboxList").getJSONArray("nodes");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String no = obj.getString("no");
                String name = obj.getString("name");

                String personalHint = null;
                if (obj.has("personalHint")) {
                    personalHint = obj.getString("personalHint");
                }

                String senderMailFlag = "N";
                if (obj.has("isPersonalLock")) {
                    senderMailFlag = obj.getString("isPersonalLock");
                }

                // For "b" and "a" boxes a space is inserted before the first occurrence of either
                // mailbox word, checked in that order; for example a name "AB" whose word "B" sits
                // at index 1 becomes "A B". A word at index 0 yields a leading space.
                if (no.startsWith("b") || no.startsWith("a")) {
                    int index = -1;

                    if (name.contains(mActivity.getString(R.string.mailbox_word))){
                        index = name.indexOf(mActivity.getString(R.string.mailbox_word));
                    } else if (name.contains(mActivity.getString(R.string.mailbox_word2))) {
                        index = name.indexOf(mActivity.getString(R.string.mailbox_word2));
                    }

                    if (index != -1){
                        name = name.substring(0, index) + " " + name.substring(index, name.length());
                    }
                }

                // Nodes without isPersonalLock default to "N", so the lock flag is true only for
                // an explicit "Y"; personalHint stays null when the node lacks it.
                SecondMenuItem item = new SecondMenuItem(name, "MAIL_LINK", no, false, false, obj.getInt("newCount"), senderMailFlag.equals("Y"),personalHint);


                // The server's newCount is discarded for these fixed box numbers, so their count
                // is always zero.
                if (no.equals("b3") || no.equals("b1") || no.equals("b4") || no.equals("b5") || no.equals("b2") || no.equals("a1") || no.equals("a2") || no.equals("a3")){
                    item.newCount = 0;
                }

                if (no.startsWith("b")) {
                    mailBoxItemList.add(item);
                } else if (no.startsWith("s")) {
                    editor.putString(no, name);
                    item.isSubMenu = true;
                    // The sub box whose name equals the stored account address is moved to the
                    // head of the sub list; all others keep server order.
                    if (!item.name.equals(accountMail)) {
                        subMenuItemList.add(item);
                    } else {
                        subMenuItemList.add(0, item);
                    }
                } else if (no.startsWith("a")) {
                    approvalItemList.add(item);
                } else {
                    myMailItemList.add(item);
                }
            }

            // The important box goes right after the first "b" box, or first when there is no "b"
            // box.
            mailBoxItemList.add(Math.min(1, mailBoxItemList.size()), new SecondMenuItem(mActivity.getString(R.string.important_box), "MAIL_LINK", "im0", false, false, 0));

            // Header items are added only when their group is non-empty, so an empty group
            // produces no header.
            if (approvalItemList.size() > 0) {
                approvalItemList.add(0, new SecondMenuItem(mActivity.getString(R.string.approval_header), "MAIL_LINK", "approval_box", true, false, 0));
            }

            if (myMailItemList.size() > 0) {
                myMailItemList.add(0, new SecondMenuItem(mActivity.getString(R.string.my_box), "MAIL_LINK", "my_box", true, false, 0));
            }

            secondMenuItemList.addAll(mailBoxItemList);
            // Sub boxes are spliced in at index 1, after the first "b" box and before the
            // important box: [b1, im0, b2] with subs [s1, s2] becomes [b1, s1, s2, im0, b2]. Index
            // 1 is always valid because the important box guarantees at least one entry.
            secondMenuItemList.addAll(1, subMenuItemList);
            secondMenuItemList.addAll(approvalItemList);
            secondMenuItemList.addAll(myMailItemList);

            editor.apply();
            parsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final List<SecondMenuItem> responseMenuItemList = secondMenuItemList;
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the main thread; the helper obtained here is released at the end of
                // doInBackground whether or not the database work threw.
                DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);

                try {
                    final Dao<SecondMenuItem, Integer> dao = dbHelper.getDao(SecondMenuItem.class);

                    List<SecondMenuItem> menuItemList = dao.queryForEq("firstTag", "MAIL_LINK");

                    // The cache is rewritten when the row count differs, or when counts match but
                    // some position differs; both branches delete every MAIL_LINK row and recreate
                    // the response items inside one batch, so an unchanged list causes no writes.
                    if (menuItemList.size() != responseMenuItemList.size()){
                        dao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws SQLException {
                                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                                deleteBuilder.where().eq("firstTag", "MAIL_LINK");
                                deleteBuilder.delete();

                                for (SecondMenuItem item : responseMenuItemList) {
                                    dao.createOrUpdate(item);
                                }

                                return null;
                            }
                        });
                    } else if (isDifferentSQLiteToResponse(menuItemList, responseMenuItemList)) {
                        dao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws SQLException {
                                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                                deleteBuilder.where().eq("firstTag", "MAIL_LINK");
                                deleteBuilder.delete();

                                for (SecondMenuItem item : responseMenuItemList) {
                                    dao.createOrUpdate(item);
                                }

                                return null;
                            }
                        });
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OpenHelperManager.releaseHelper();

                return null;
            }
        };

        // The cache is only touched after a full parse, so a failed response never wipes the
        // stored menu.
        if (parsed) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Called without waiting for the background task, so the caller may see the new list
        // before the database reflects it.
        mListener.onResponse(secondMenuItemList);
    }
}
