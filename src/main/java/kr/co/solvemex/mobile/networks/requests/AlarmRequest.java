/*
 * Fetches the user's notifications with a GET request authorised by the stored device token and
 * turns each entry of the "notifications" array into a SolvemexAlarm. The list is saved to the
 * local database on a background AsyncTask before it goes to the listener. Because it extends
 * Volley's Request directly, it parses the raw bytes itself and supplies its own headers and error
 * handling. getUrlParams builds the query string a caller appends to the url. An authentication
 * failure logs the session out through the hosting BaseActivity before the error reaches the error
 * listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRequest extends Request<JSONObject> {

    private Activity mActivity;
    private Response.Listener<List<SolvemexAlarm>> mListener;
    
    public AlarmRequest(Activity activity, String url, Response.Listener<List<SolvemexAlarm>> listener, 
                            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        setRetryPolicy(policy);
        
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Shortcut with no upper bound: a maxId of -1 is never appended.
     */
    public static String getUrlParams(int count, long sinceId, boolean unreadOnly) {
        return getUrlParams(count, -1, sinceId, unreadOnly);
    }

    /**
     * count is always sent, maxId and sinceId only when positive, and read=1 only when unreadOnly
     * is set. For example, (20, -1, 5, true) gives "?count=20&since_id=5&read=1".
     */
    public static String getUrlParams(int count, long maxId, long sinceId, boolean unreadOnly) {
        StringBuilder builder = new StringBuilder();
        builder.append("?");

        builder.append("count=");
        builder.append(count);

        if (maxId > 0) {
            builder.append("&");
            builder.append("max_id=");
            builder.append(maxId);
        }

        if (sinceId > 0) {
            builder.append("&");
            builder.append("since_id=");
            builder.append(sinceId);
        }

        if (unreadOnly) {
            builder.append("&");
            builder.append("read=");
            builder.append(1);
        }

        return builder.toString();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 regardless of the response charset, and bad JSON
            // becomes a ParseError routed to deliverError.
            String json = new String(
                    response.data,
                    "UTF-8");
            return Response.success(
                    new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
    
    @Override
    protected void deliverResponse(final JSONObject response) {
    	LogUtil.Logi(response);
    	if (mActivity == null || mActivity.isFinishing()) return;
    	
        final ArrayList<SolvemexAlarm> alarms = new ArrayList<SolvemexAlarm>();
        
        try {
            // A missing "notifications" array skips the loop, and the empty list is still saved
            // and delivered below.
            JSONArray notifications = response.getJSONArray("notifications");
            for (int i = 0; i < notifications.length(); i++) {
                try {
                JSONObject object = notifications.getJSONObject(i);
                
                // parse endpoint
                JSONObject endpoint = object.getJSONObject("endpoint");
                String mobileLink = Util.completeLink(mActivity, endpoint.getString("mobile_link"));
                String domain = endpoint.getString("domain");

                // parsing
                String solution = object.getString("solution");
                
                // Entries whose solution is "group" or "news" are dropped without being read
                // further.
                if (!solution.equals("group") && !solution.equals("news")) {
                    String action = object.getString("action");
                    long id = object.getLong("id");
                    String content = object.getString("content");
                    // Only a read value of 1 counts as read.
                    boolean read = (object.getInt("read") == 1);
                    Date date = Util.getDate(mActivity, 
                            object.getString("updated_at"), "yyyy-MM-dd'T'HH:mm:ss Z");
                    
                    String parsed = Util.parseRawAlarm(content, mobileLink);
                    String subject = "";
                    String body = "";
                    // The parsed text is split at the first colon into subject and body. For
                    // example, "Meeting:Room 3: 10am" gives subject "Meeting" and body "Room 3:
                    // 10am", and text with no colon becomes the subject with an empty body.
                    String[] split = parsed.split(":");

                    if (split.length > 0) {
                        subject = split[0];
                    }
                    
                    // the remaining segments are joined back together with ':'
                    for (int index = 1; index < split.length; index++) {
                        // The separator is added only once the body is non-empty, so no leading
                        // colon appears.
                        body = String.format((body.length() > 0) ? "%s:%s" : "%s%s", body, split[index]);
                    }

                    // When the parsed text is empty or starts with a colon, the subject is empty
                    // and the raw content is used as the body instead.
                    if (subject.length() <= 0) {
                        body = content;
                    }
                    
                    alarms.add(
                        new SolvemexAlarm(domain, mobileLink, solution, action, id, content, read, date, subject, body)
                    );
                }
                } catch (JSONException ie) {
                    // A malformed notification is skipped; the rest are still parsed.
                    ie.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        final AsyncTask<Void, Void, List<SolvemexAlarm>> createTask = new AsyncTask<Void, Void, List<SolvemexAlarm>>() {
            @Override
            protected List<SolvemexAlarm> doInBackground(Void... params) {
                // Saving happens off the main thread. A database failure is only logged, and the
                // parsed list is delivered all the same.
                DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);

                try {
                	final Dao<SolvemexAlarm, ?> dao = helper.getDao(SolvemexAlarm.class);

                	dao.callBatchTasks(new Callable<Object>() {
						@Override
						public Object call() throws SQLException {
		                    for (SolvemexAlarm alarm : alarms) {
		                    	dao.createOrUpdate(alarm);
		                    }
							return null;
						}
                	});
                } catch (Exception e) {
                	e.printStackTrace();
                }
                OpenHelperManager.releaseHelper();

                return alarms;
            }

            @Override
            protected void onPostExecute(List<SolvemexAlarm> result) {
                // Rechecked because the activity may have finished during the background write.
                if (mActivity ==null || mActivity.isFinishing()) return;

                mListener.onResponse(result);
            }
        };

        createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    public void deliverError(VolleyError error) {
        // Errors for a finished or missing activity are dropped without reaching the error
        // listener.
        if (mActivity == null || mActivity.isFinishing()) return;
        
        // The cast means the activity must be a BaseActivity for sessionLogout to run, and the
        // error is still passed on afterwards.
        if (error instanceof AuthFailureError && mActivity != null) {
            ((BaseActivity)mActivity).sessionLogout();
        }

        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only the Authorization header is sent, as "Device " followed by the stored request
        // token. With no stored token it is just "Device ".
        HashMap<String, String> headers = new HashMap<String, String>();
        SharedPreferences preferences = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

        StringBuilder builder = new StringBuilder();
        builder.append("Device ");
        builder.append(preferences.getString("pref_raw_request_token", ""));

        headers.put("Authorization", builder.toString());

        return headers;
    }
}
