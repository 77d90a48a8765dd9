/*
 * Fetches the tag list, turns its private and shared groups into Tag rows and saves them to the
 * local database off the main thread. It then tells the listener whether that worked.
 * deliverResponse first filters out closed activities and solvemex errors. It then starts an
 * AsyncTask: the background step parses and stores, and onPostExecute reports back on the main
 * thread. The tag list is filled by the parse and then read by the batch callable, so parsing
 * finishes before any row is written.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.Tag;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListRequest extends BaseRequest {
    private Response.Listener<Boolean> mListener;

    public TagListRequest(Activity activity, String url, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, url, errorListener);
        // 15-second timeout, one retry, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));

        mListener = listener;
    }

    /**
     * Appends one Tag per array element, each marked with the given contact type. A missing no,
     * name or tagCnt field throws JSONException, which aborts the caller's whole parse.
     */
    private void getTags(final List<Tag> tagList, JSONArray tagArray, String contactType) throws JSONException {
        for(int i = 0 ; i < tagArray.length() ; ++i){
            JSONObject obj = tagArray.getJSONObject(i);

            Tag tag = new Tag(obj.getLong("no"), obj.getString("name"), obj.getInt("tagCnt"), contactType);
            tagList.add(tag);
        }
    }

    @Override
    protected void deliverResponse(final JSONObject jObject) {
        LogUtil.Logi(jObject);

        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        if(handleSolvemexError(jObject))
            return;

        // Declared final outside the task so both the background parse and the batch callable can
        // use it.
        final List<Tag> tags = new ArrayList<Tag>();
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // default serial executor.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);

                boolean ret = false;
                try {
                    JSONObject result = jObject.getJSONObject("result");
                    JSONObject tagInfo = result.getJSONObject("tagInfo");

                    // The P and S groups are both required. If either is missing, the exception
                    // lands in the catch, nothing is written and false is reported.
                    JSONArray arrayTagP = tagInfo.getJSONObject("P").getJSONArray("tags");
                    JSONArray arrayTagS = tagInfo.getJSONObject("S").getJSONArray("tags");

                    getTags(tags, arrayTagP, "contact_type_private");
                    getTags(tags, arrayTagS, "contact_type_shared");

                    final Dao<Tag, Long> dao = dbHelper.getDao(Tag.class);
                    // All createOrUpdate calls go through one callBatchTasks call, so the tags are
                    // written as a single batch.
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws SQLException {
                            for(Tag tag : tags) {
                                dao.createOrUpdate(tag);
                            }
                            return null;
                        }
                    });

                    // ret becomes true only after both the parse and the database write finish
                    // without an exception.
                    ret = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // This also runs after the catch, so every getHelper is matched by a release,
                // whether or not the work succeeded.
                OpenHelperManager.releaseHelper();

                return ret;
            }

            @Override
            protected void onPostExecute(Object o) {
                boolean bSuccess = (Boolean)o;

                // Checked again because the activity may close while the background work runs.
                if(mActivity == null || mActivity.isFinishing()){
                    return;
                }
                mListener.onResponse(bSuccess);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
