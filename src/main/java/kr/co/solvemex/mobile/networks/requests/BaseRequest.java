/*
 * Supplies the shared behaviour for the app's JSON POST requests: URL building, headers, form
 * parameters, response parsing and delivery. Constructors either prefix the path with
 * MyVolley.API_SERVER or take a full URL. When given a context, they load the local preferences
 * from the application object, and those preferences feed the headers. Subclasses call
 * handleSolvemexError on a parsed body to route server error codes before building their own
 * result. Delivery is skipped while a held activity is finishing.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.VolleyOutOfMemoryError;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends Request<JSONObject> {

    protected Response.ErrorListener mErrorListener;
    private Response.Listener<JSONObject> mListener;
    private SolvemexErrorListener mSolvemexErrorListener;
    private Context mContext;

    /**
     * Set only by the Activity constructors; when null, delivery does not depend on any activity
     * state.
     */
    protected Activity mActivity;
    protected SharedPreferences mSharedPreferences;

    /**
     * With a null context this returns early, leaving the error listener, preferences and context
     * null, so getHeaders then sends only the app id header.
     */
    public BaseRequest(Context context, String url, Response.ErrorListener errorListener) {
        super(Method.POST, MyVolley.API_SERVER + url, errorListener);
        LogUtil.Logi(MyVolley.API_SERVER + url);
        // DefaultRetryPolicy arguments are initial timeout in milliseconds, maximum retries and
        // backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));

        if (context == null) {
            return;
        }

        mErrorListener = errorListener;
        mSharedPreferences = ((BaseApplication) context.getApplicationContext()).getLocalPreference();
        mContext = context;
    }

    protected static String getBaseRequestUrl(Activity activity) {
        return getBaseRequestUrl((Context) activity);
    }

    protected static String getBaseRequestUrl(Context context) {
        // This reads the "solvemex_office" file, not the local preference store used elsewhere in
        // this class.
        SharedPreferences sharedPreferences = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // With no stored values, the defaults false, true and 0 give "/WEBMAIL/".
        if (sharedPreferences.getBoolean("pref_use_office_mail", false) || (!sharedPreferences.getBoolean("pref_use_mail", true) && sharedPreferences.getLong("pref_use_office_usage", 0) > 0)) {
            return "/OFFICEMAIL/";
        }
        return "/WEBMAIL/";
    }

    /**
     * Uses the system resources when context is null. Chinese variants map to cn, and anything not
     * found in "ko|en|cn" becomes "ko", e.g. "ja". The given map is changed and returned.
     */
    public static Map<String, String> insertDeviceToLocale(Context context, Map<String, String> map) {
        String lang = (context != null ? context.getResources() : Resources.getSystem()).getConfiguration().locale.getLanguage();
        if (lang == null) {
            lang = "ko";
        } else if (lang.contains("zh")) {
            lang = "cn";
        }
        map.put("lang", "ko|en|cn".contains(lang) ? lang : "ko");

        return map;
    }

    public BaseRequest(Activity activity, String url, Response.ErrorListener errorListener) {
        this((Context) activity, url, errorListener);
        mActivity = activity;
    }

    /**
     * Uses url as given, without the API_SERVER prefix; otherwise it matches the first
     * constructor, including the early return on a null context.
     */
    public BaseRequest(Context context, boolean addBaseRequestUrl, String url, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        LogUtil.Logi(url);
        setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));

        if (context == null) {
            return;
        }

        mErrorListener = errorListener;
        mSharedPreferences = ((BaseApplication) context.getApplicationContext()).getLocalPreference();
        mContext = context;
    }

    public BaseRequest(Activity activity, boolean addBaseRequestUrl, String url, Response.ErrorListener errorListener) {
        this((Context) activity, addBaseRequestUrl, url, errorListener);
        mActivity = activity;
    }

    /**
     * Only this constructor and the last one set mListener; without it, the base deliverResponse
     * passes nothing on.
     */
    public BaseRequest(Activity activity, boolean addBaseRequestUrl, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        this(activity, addBaseRequestUrl, url, errorListener);
        mListener = listener;
        mSolvemexErrorListener = solvemexErrorListener;
    }

    public BaseRequest(Context context, String url, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        this(context, url, errorListener);
        mSolvemexErrorListener = solvemexErrorListener;
    }

    public BaseRequest(Activity activity, String url, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        this(activity, url, errorListener);
        mSolvemexErrorListener = solvemexErrorListener;
    }

    public BaseRequest(Context context, boolean addBaseRequestUrl, String url, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        this(context, addBaseRequestUrl, url, errorListener);
        mSolvemexErrorListener = solvemexErrorListener;
    }

    public BaseRequest(Activity activity, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        this(activity, url, errorListener, solvemexErrorListener);
        mListener = listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Forwards only when no activity is held or the held activity is not finishing.
        if (mActivity == null) {
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(error);
            }
        } else if (!mActivity.isFinishing()) {
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(error);
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>(5);
        headers.put("X-APP-ID", "officemobileapp");
        // Without preferences only X-APP-ID is sent; stored values that are missing are sent as
        // empty strings.
        if (mSharedPreferences != null) {
            headers.put("X-HW-USERID", mSharedPreferences.getString("pref_user_id", ""));
            headers.put("X-HW-DOMAIN", mSharedPreferences.getString("pref_domain", ""));
            headers.put("X-HW-ACCESS-TOKEN", mSharedPreferences.getString("pref_access_token", ""));
            headers.put("X-HW-REQUEST-TOKEN", mSharedPreferences.getString("pref_request_token", ""));
            headers.put("X-HW-APP-VERSION", String.format("android %s.%s",
                            Util.getApplicationVersion(mContext),
                            Util.getApplicationVersionCode(mContext)
                    )
            );
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = null;
        try {
            // Volley's base getParams returns null, so the empty map is the usual case and the
            // lang entry is always posted.
            params = super.getParams();
        } catch (AuthFailureError ignored) {
        }

        if (params == null) {
            params = new HashMap<>();
        }

        return insertDeviceToLocale(mContext, params);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mActivity == null) {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        } else if (!mActivity.isFinishing()) {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }
    }

    /**
     * Returns false when code is "0000", and also when the body has no code, since that
     * JSONException is caught before isErrored is set. For any other code one route is taken: the
     * listener if set, else token removal and restart for "E001" with a BaseActivity context, else
     * deliverError.
     */
    protected boolean handleSolvemexError(JSONObject response) {
        boolean isErrored = false;
        try {
            if (response.getString("code").equals("0000")) {
                return isErrored;
            }
            isErrored = true;
            // When a listener is present, "E001" also goes to it and no restart happens.
            if (mSolvemexErrorListener != null) {
                if (mActivity == null) {
                    mSolvemexErrorListener.onSolvemexError(response.getString("code"), response.getString("mesg"));
                } else if (!mActivity.isFinishing()) {
                    mSolvemexErrorListener.onSolvemexError(response.getString("code"), response.getString("mesg"));
                }
            } else if (response.getString("code").equals("E001") && mContext instanceof BaseActivity) {
                // Drop the stored access token and restart the app
                try {
                    mSharedPreferences.edit().remove("pref_access_token").apply();
                    ((BaseActivity) mContext).restartApp();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                LogUtil.Logi(response);
                // Wraps the body in a status-200 NetworkResponse so the error listener can read
                // the server's JSON from the error.
                deliverError(new VolleyError(new NetworkResponse(200, response.toString().getBytes(), false, 0, Collections.emptyList())));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isErrored;
    }

    /**
     * Decodes the body as UTF-8 and parses it into one JSON object. Parse failures become
     * ParseError, and running out of memory becomes VolleyOutOfMemoryError with a message from
     * resources.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        try {
            jsonString = new String(response.data, "utf-8");
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // Decoding failures are caught above, so here jsonString holds the text that failed to
            // parse.
            LogUtil.Logi(jsonString);
            return Response.error(new ParseError(je));
        } catch (OutOfMemoryError ome) {
            return Response.error(new VolleyOutOfMemoryError(mContext.getString(R.string.out_of_memory_error_msg), ome));
        }
    }

    /**
     * Receives the server's code and mesg values for any result other than "0000".
     */
    public interface SolvemexErrorListener {
        void onSolvemexError(String errorCode, String message);
    }
}
