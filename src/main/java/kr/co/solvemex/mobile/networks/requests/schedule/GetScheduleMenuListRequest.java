/*
 * Turns a server reply listing the user's own and shared calendars into one flat list of side-menu
 * entries, stores it, and hands it to the listener. deliverResponse parses the JSON on the calling
 * thread into two lists: menu entries and CalendarInfo records. A background AsyncTask then saves
 * the calendars and, in one batch, replaces every stored menu item whose firstTag is
 * "SCHEDULE_LINK". Only after that does the listener get the list, on the UI thread. The activity
 * is checked before parsing and again before delivery, and nothing is delivered if it has gone.
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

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
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduleMenuListRequest extends BaseRequest {

    private Response.Listener<List<SecondMenuItem>> mListener;

    public GetScheduleMenuListRequest(Activity activity, String url, Response.Listener<List<SecondMenuItem>> listener, Response.ErrorListener errorListener) {
        super(activity, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        // Parsing needs the activity for string resources and the database helper, so a finished
        // activity stops the work here.
        if (mActivity == null || mActivity.isFinishing()) return;
        // When handleSolvemexError returns true the reply counts as handled, and nothing is
        // parsed, stored or delivered.
        if (handleSolvemexError(response)) return;

        // Both lists are final because the anonymous AsyncTask still reads them after this method
        // has returned.
        final ArrayList<SecondMenuItem> menuItems = new ArrayList<>();
        final ArrayList<CalendarInfo> calendarInfos = new ArrayList<>();

        try {
            JSONObject result = response.getJSONObject("result");

            // All Calendar Item
            String subTag = "schedule_type_all_calendar" + "||" + String.valueOf(-1) + "||" + String.valueOf(-1);
            // Sub tags take the form type||no||colorIndex. The all-calendar entry uses -1 for both
            // numbers, the same value a calendar gets when no or color_index is missing.
            menuItems.add(new SecondMenuItem(mActivity.getString(R.string.all_calendar), "SCHEDULE_LINK", subTag, false, false, 0));

            // My Calendar Group Item
            menuItems.add(new SecondMenuItem(mActivity.getString(R.string.my_calendar), "SCHEDULE_LINK", "schedule_type_my_calendar", true, false, 0));
            // My Calendar(child or own) item
            JSONArray my = result.getJSONArray("my");
            // getJSONArray throws if "my" is absent, which falls to the JSONException catch, so
            // nothing is stored or delivered. Each element becomes a menu entry after the group
            // header and a MINE CalendarInfo; {"no":12,"color_index":3} gives the sub tag
            // "schedule_type_my_calendar||12||3".
            for (int i = 0; i < my.length(); i++) {
                JSONObject object = my.getJSONObject(i);
                // A missing name falls back to the blank string resource, and a missing no or
                // color_index falls back to -1.
                String name = object.optString("name", mActivity.getString(R.string.blank));
                int no = object.optInt("no", -1);
                int colorIndex = object.optInt("color_index", -1);
                subTag = "schedule_type_my_calendar" + "||" + no + "||" + colorIndex;
                menuItems.add(new SecondMenuItem(name, "SCHEDULE_LINK", subTag, false, false, 0));

                calendarInfos.add(new CalendarInfo().setType(CalendarInfo.CalendarType.MINE)
                        .setNo(no)
                        .setName(name)
                        .setColorIndex(colorIndex));
            }

            // Shared Calendar Group Item
            menuItems.add(new SecondMenuItem(mActivity.getString(R.string.shared_calendar), "SCHEDULE_LINK", "schedule_type_shard_calendar", true, false, 0));

            // Shared Calendar(child or parent) item
            JSONArray shared = result.getJSONArray("shared");
            // Shared entries reuse the exact tag string of the shared group header,
            // "schedule_type_shard_calendar", as their sub tag prefix.
            for (int i = 0; i < shared.length(); i++) {
                JSONObject object = shared.getJSONObject(i);
                String name = object.optString("name", mActivity.getString(R.string.blank));
                int no = object.optInt("no", -1);
                int colorIndex = object.optInt("color_index", -1);
                subTag = "schedule_type_shard_calendar" + "||" + no + "||" + colorIndex;
                menuItems.add(new SecondMenuItem(name, "SCHEDULE_LINK", subTag, false, false, 0));

                calendarInfos.add(new CalendarInfo().setType(CalendarInfo.CalendarType.SHARED)
                        .setNo(no)
                        .setName(name)
                        .setColorIndex(colorIndex));
            }

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // getHelper is paired with releaseHelper below. The release sits after the
                    // catch, so it runs even when a DAO call throws.
                    DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        Dao<CalendarInfo, Integer> calendarDao = helper.getDao(CalendarInfo.class);
                        // createOrUpdate inserts each calendar or overwrites the stored row with
                        // the same id.
                        for (CalendarInfo calendarInfo : calendarInfos)
                            calendarDao.createOrUpdate(calendarInfo);

                        final Dao<SecondMenuItem, Integer> menuItemDao = helper.getDao(SecondMenuItem.class);
                        // The delete and the inserts run as one batch, so the stored schedule menu
                        // is swapped as a whole. Menu items under other first tags are kept.
                        menuItemDao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws SQLException {
                                DeleteBuilder<SecondMenuItem, Integer> deleteBuilder = menuItemDao.deleteBuilder();
                                deleteBuilder.where().eq("firstTag", "SCHEDULE_LINK");
                                deleteBuilder.delete();

                                for (SecondMenuItem menuItem : menuItems)
                                    menuItemDao.createOrUpdate(menuItem);
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        // Storage failures are only printed. onPostExecute still runs and delivers
                        // the parsed list.
                        e.printStackTrace();
                    }

                    OpenHelperManager.releaseHelper();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The activity may have finished while the database work ran.
                    if (mActivity == null || mActivity.isFinishing()) return;
                    mListener.onResponse(menuItems);
                }
            };

            // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queueing it on
            // the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // Malformed or missing "result", "my" or "shared" ends here, with no storage and no
            // listener call.
            e.printStackTrace();
        }
    }
}
