/*
 * Fetches the board tree and flattens it into menu entries tagged "BOARD_LINK". After the Activity
 * and server-error checks, deliverResponse builds the list in a fixed order: recent articles, then
 * optionally recent replies, then the constList entries followed by the groupList entries via
 * convertNodes. A background task then replaces the stored BOARD_LINK rows with the new list in
 * one batch call. Only after that, on the main thread, does the list go to the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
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

public class BoardRequest extends BaseRequest {
    private Response.Listener<List<SecondMenuItem>> mListener;

    public BoardRequest(Activity activity, String url, Response.Listener<List<SecondMenuItem>> _listener,
                        Response.ErrorListener _errorListener) {

        super(activity, url, _errorListener);

        this.mListener = _listener;
    }

    /**
     * For each node whose "board" field is non-empty and has "result", appends one header entry
     * (flag true) with id "board_node_<no>_<name>", then one entry per board with id "board_<no>"
     * and its read policy. For example, const no 3 named "Notice" with boards 17 and 18 gives
     * board_node_3_Notice, board_17 and board_18. Nodes without boards add nothing.
     */
    private void convertNodes(ArrayList<SecondMenuItem> menuItems, JSONArray nodes) throws JSONException {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node =  nodes.getJSONObject(i);
            JSONObject constant = node.getJSONObject("const");

            JSONObject board = null;
            if (node.getString("board").length() > 0) {
                board = node.getJSONObject("board");
                if (board.has("result")) {
                    String menuId = String.format("board_node_%d_%s", constant.getLong("no"), constant.getString("name"));
                    menuItems.add(new SecondMenuItem(constant.getString("name"),"BOARD_LINK", menuId, true, false, 0));

                    JSONArray results = board.getJSONArray("result");
                    for (int m = 0; m < results.length(); m++) {
                        JSONObject result = results.getJSONObject(m);
                        menuId = String.format("board_%d", result.getLong("no"));

                        menuItems.add(
                                new SecondMenuItem(result.getString("name"),
                                        "BOARD_LINK",
                                        menuId, false, false, 0,
                                        result.getString("personal_read_policy")));
                    }
                }
            }
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        if (this.mActivity == null || this.mActivity.isFinishing()) return;

        if (this.handleSolvemexError(response)) return;

        final ArrayList<SecondMenuItem> menuItems = new ArrayList<SecondMenuItem>();

        try {
            menuItems.add(new SecondMenuItem(mActivity.getString(R.string.recent_article), "BOARD_LINK", "bbs", false, false, 0));

            JSONObject boardList = response.getJSONObject("result").getJSONObject("BoardList");

            boolean useReply = true;
            // A missing or null migration_flag keeps replies on. Only "y", in any letter case,
            // removes the recent-reply entry.
            if (!boardList.isNull("migration_flag")) {
                useReply = "y".equalsIgnoreCase(boardList.getString("migration_flag")) ? false : true;
            }

            if (useReply) {
                menuItems.add(new SecondMenuItem(mActivity.getString(R.string.recent_reply), "BOARD_LINK", "board_reply", false, false, 0));
            }

            convertNodes(menuItems, boardList.getJSONObject("constList").getJSONArray("nodes"));
            convertNodes(menuItems, boardList.getJSONObject("groupList").getJSONArray("nodes"));

            // Delete and insert the board menu items in the background
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... _params) {
                    DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        final Dao<SecondMenuItem, Long> dao = helper.getDao(SecondMenuItem.class);

                        // The delete runs before the inserts in the same batch call, so boards
                        // that no longer come from the server are removed from the stored menu.
                        dao.callBatchTasks(new Callable<Object>() {

                            @Override
                            public Object call() throws SQLException {

                                DeleteBuilder<SecondMenuItem, Long> deleteBuilder = dao.deleteBuilder();
                                deleteBuilder.where().eq("firstTag", "BOARD_LINK");
                                deleteBuilder.delete();

                                for (SecondMenuItem menuItem : menuItems) {
                                    dao.createOrUpdate(menuItem);
                                }

                                return null;
                            }
                        });

                    } catch (Exception e) {
                        // Database failures are only logged, and the listener still receives the
                        // freshly built list.
                        e.printStackTrace();
                    }

                    // Runs after every getHelper, on both the success and failure paths, so each
                    // acquisition is paired with a release.
                    OpenHelperManager.releaseHelper();

                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    // onPostExecute runs on the main thread. The Activity may have finished during
                    // the database work, so the check is repeated here.
                    if (mActivity == null || mActivity.isFinishing()) return;

                    mListener.onResponse(menuItems);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);



        } catch (JSONException e) {
            // A malformed response is only logged: nothing is stored and the listener is never
            // called.
            e.printStackTrace();
        }
    }
}
