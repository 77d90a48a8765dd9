/*
 * Fetches an approval summary, turns it into a fixed list of menu entries, stores them in the
 * local database and passes them to a listener. deliverResponse first runs the inherited code
 * check. It then picks a builder by request path: getNewEASummary for the count endpoint,
 * getPastEASummary otherwise. Both builders read the "result" object and the preferences held by
 * BaseRequest. The database rewrite runs on a background thread, and the listener is called
 * afterwards on the main thread.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * Results reach callers through the list listener given here, not the JSONObject listener of the
 * base class, because deliverResponse is overridden without calling super.
 */
public class ApprovalSummaryRequest extends BaseRequest {

    /**
     * The raw path as passed in, without the server prefix, so it can be compared directly with
     * "/APPROVAL/getApprovalCount".
     */
    private String mUrl;
    private Response.Listener<List<SecondMenuItem>> mListener;
    private DialogInterface.OnClickListener dialogListener;

    public ApprovalSummaryRequest(Activity activity, String url, Response.Listener<List<SecondMenuItem>> listener,
                                  Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener,
                                  DialogInterface.OnClickListener onClickListener) {
        super(activity, url, errorListener, solvemexErrorListener);
        mUrl = url;
        mListener = listener;
        dialogListener = onClickListener;
    }

    /**
     * "A" and "W" are required: if either is missing, the JSONException ends building early and
     * the caller gets only the entries already added, e.g. just the first header when "A" is
     * absent. "V", "E" and "P" fall back to 0.
     */
    private ArrayList<SecondMenuItem> getNewEASummary(JSONObject jsonObj) {
        ArrayList<SecondMenuItem> items = new ArrayList<SecondMenuItem>();

        try {
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_document), "EA_LINK", "approval_document", true, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_all), "EA_LINK", "A", false, false, jsonObj.getInt("A")));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_wait), "EA_LINK", "W", false, false, jsonObj.getInt("W")));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_verify), "EA_LINK", "V", false, false, jsonObj.has("V") ? jsonObj.getInt("V") : 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_schedule), "EA_LINK", "E", false, false, jsonObj.has("E") ? jsonObj.getInt("E") : 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_ing), "EA_LINK", "P", false, false, jsonObj.has("P") ? jsonObj.getInt("P") : 0));

            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_documentation), "EA_LINK", "approval_documentation", true, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_all), "EA_LINK", "all", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_write), "EA_LINK", "writer", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_approve), "EA_LINK", "approval", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_recv), "EA_LINK", "refer", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_circul), "EA_LINK", "read", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_reject), "EA_LINK", "return", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_interest), "EA_LINK", "favorites", false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_temp), "EA_LINK", "temp", false, false, 0));

            // Defaults to true, so the two switch entries appear unless the preference was stored
            // as false.
            if (mSharedPreferences.getBoolean("pref_show_change_approval", true)) {
                items.add(new SecondMenuItem(mActivity.getString(R.string.blank), "EA_LINK", "blank", true, false, 0));
                items.add(new SecondMenuItem(mActivity.getString(R.string.ea_return_past_ea), "EA_LINK", "change_ea_type", false, false, 0));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Any missing key stops building and returns the items added so far. The org number preference
     * is saved before the list is built, so it is kept even then.
     */
    private ArrayList<SecondMenuItem> getPastEASummary(JSONObject jsonObj) {
        ArrayList<SecondMenuItem> items = new ArrayList<SecondMenuItem>();

        try {
            JSONObject eaSummary = jsonObj.getJSONObject("eaSummary");
            JSONArray orgInfo = eaSummary.getJSONArray("org_info");
            // Only the first org_info entry is used; an empty array throws and yields an empty
            // list.
            JSONObject orgInfoObject = orgInfo.getJSONObject(0);
            long orgNo = orgInfoObject.getLong("node_id");

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong("pref_approval_org_no", orgNo);
            editor.apply();

            // The doubled percent signs survive this first format and leave a template: with orgNo
            // 12 this gives "ealist_%s_%s_12", and String.format(defaultUrl, "M", "S") then yields
            // "ealist_M_S_12".
            String defaultUrl = String.format("ealist_%%s_%%s_%d", orgNo);

            JSONObject recv = eaSummary.getJSONObject("recv");
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_recv), "EA_LINK", "approval_recv", true, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_schedule), "EA_LINK", String.format(defaultUrl, "M", "S"), false, false, recv.getInt("S")));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_wait), "EA_LINK", String.format(defaultUrl, "M", "W"), false, false, recv.getInt("W")));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_ing), "EA_LINK", String.format(defaultUrl, "M", "I"), false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_complete), "EA_LINK", String.format(defaultUrl, "M", "C"), false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_ref), "EA_LINK", String.format(defaultUrl, "M", "R"), false, false, 0));

            JSONObject send = eaSummary.getJSONObject("send");
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_send), "EA_LINK", "approval_send", true, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_ing), "EA_LINK", String.format(defaultUrl, "W", "I"), false, false, send.getInt("I")));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_complete), "EA_LINK", String.format(defaultUrl, "W", "C"), false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_back), "EA_LINK", String.format(defaultUrl, "W", "B"), false, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.approval_temp), "EA_LINK", String.format(defaultUrl, "W", "T"), false, false, 0));

            JSONArray groups = eaSummary.getJSONArray("groups");
            // Only the first group is used, and the section is skipped when the array is empty;
            // its header tag joins number and name, so 7 and "A" give "7_A".
            if (groups.length() > 0) {
                JSONObject group = groups.getJSONObject(0);
                long orgNo2 = group.getLong("org_no");
                String defaultUrl2 = String.format("ealist_%%s_%%s_%d", orgNo2);

                items.add(new SecondMenuItem(mActivity.getString(R.string.approval_group), "EA_LINK", String.format("%d_%s", orgNo2, group.getString("name")), true, false, 0));
                items.add(new SecondMenuItem(mActivity.getString(R.string.approval_write), "EA_LINK", String.format(defaultUrl2, "G", "W"), false, false, 0));
                items.add(new SecondMenuItem(mActivity.getString(R.string.approval_recv), "EA_LINK", String.format(defaultUrl2, "G", "R"), false, false, 0));
                items.add(new SecondMenuItem(mActivity.getString(R.string.approval_open), "EA_LINK", String.format(defaultUrl2, "G", "O"), false, false, 0));
            }

            items.add(new SecondMenuItem(mActivity.getString(R.string.blank), "EA_LINK", "blank", true, false, 0));
            items.add(new SecondMenuItem(mActivity.getString(R.string.ea_return_new_ea), "EA_LINK", "change_ea_type", false, false, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        // Nothing is built or stored once the activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // A non-"0000" code has already been reported by handleSolvemexError, so nothing is built.
        if (handleSolvemexError(response)) return;

        ArrayList<SecondMenuItem> items = new ArrayList<SecondMenuItem>();

        try {
            JSONObject result = response.getJSONObject("result");
            if (mUrl.equals("/APPROVAL/getApprovalCount")) {
                items.addAll(getNewEASummary(result));
            } else {
                // The notice is shown alongside the menu, not instead of it; the list is still
                // built and delivered whatever the user taps.
                if (result.has("eaBeta") && "Y".equalsIgnoreCase(result.getString("eaBeta"))) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage(R.string.ea_beta_message)
                            .setPositiveButton(R.string.ok, dialogListener)
                            .create()
                            .show();
                }
                items.addAll(getPastEASummary(result));
            }

            // Replace the stored EA_LINK menu items, then hand the list to the listener
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Helper acquisition and release happen in the same background run, and
                    // database exceptions are caught before releaseHelper, so each getHelper is
                    // matched by a release.
                    DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        Dao<SecondMenuItem, String> dao = helper.getDao(SecondMenuItem.class);

                        // Deleting every EA_LINK row first means rows absent from the new list,
                        // such as the optional group or switch entries, do not linger from an
                        // earlier response.
                        DeleteBuilder<SecondMenuItem, String> builder = dao.deleteBuilder();
                        builder.where().eq("firstTag", "EA_LINK");
                        builder.delete();

                        dao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws SQLException {
                                for (SecondMenuItem menuItem : items) {
                                    dao.createOrUpdate(menuItem);
                                }
                                return null;
                            }
                        });
                    } catch (Exception ex) {
                        // A database failure is only logged; the listener below still receives the
                        // freshly built items.
                        ex.printStackTrace();
                    }

                    OpenHelperManager.releaseHelper();

                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    // onPostExecute runs on the main thread; the activity check is repeated
                    // because it may have finished during the database work.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mListener.onResponse(items);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // A missing "result" object ends here, so the listener is never called and no rows are
            // touched.
            e.printStackTrace();
        }
    }
}
