/*
 * Base for Volley requests whose body is turned into a typed result by an IResponseParser. The
 * constructor captures the listeners, the parser, the app's local preferences and, when it is
 * given an Activity, that Activity. getHeaders and getParams build on those fields, and
 * parseNetworkResponse decodes and parses the body off the main thread. The deliver methods pass
 * results on only while the Activity is not finishing, and the static helpers choose a mail path
 * prefix and add a lang parameter.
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
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.networks.VolleyOutOfMemoryError;
import kr.co.solvemex.mobile.networks.response.IResponseParser;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

public abstract class BaseRequestV2<Res> extends Request<Res> {

    protected Response.ErrorListener errorListener;
    protected Response.Listener<Res> successListener;

    protected Activity mActivity;
    protected SharedPreferences sharedPreferences;
    protected Context context;
    private IResponseParser<Res> responseParser = null;

    public BaseRequestV2(Context context, int method, String url, IResponseParser<Res> parser, Response.Listener<Res> successListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        LogUtil.Logi(url);

        // Sets a zero-millisecond initial timeout, one retry and a backoff multiplier of 1. It
        // runs before the null check, so every instance gets this policy.
        setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));

        // With a null context these fields stay null, so no listener receives results and
        // getHeaders sends an empty token.
        if (context == null) return;
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.responseParser = parser;

        this.sharedPreferences = ((BaseApplication) context.getApplicationContext()).getLocalPreference();
        this.context = context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            this.mActivity = activity;
        }
    }

    protected static String getBaseRequestUrl(Activity activity) {
        return getBaseRequestUrl((Context) activity);
    }
    /**
     * Returns "/WEBMAIL/" only when office mail is off and either plain mail is on (default true)
     * or office usage is 0 or less. For example, office mail off, plain mail off and usage 5 give
     * "/OFFICEMAIL/".
     */
    protected static String getBaseRequestUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        if (preferences.getBoolean("pref_use_office_mail", false) == false
                && (preferences.getBoolean("pref_use_mail", true) == true
                || preferences.getLong("pref_use_office_usage", 0) <= 0)) {
            return "/WEBMAIL/";
        } else {
            return "/OFFICEMAIL/";
        }
    }

    /**
     * Adds "lang" to the given map and returns the same map. "zh" becomes "cn", and a language not
     * found in "ko|en|cn" falls back to "ko", so "fr" gives "ko".
     */
    public static Map<String, String> insertDeviceToLocale(Context context, Map<String, String> map) {
        String lang = (context != null ? context.getResources() : Resources.getSystem()).getConfiguration().locale.getLanguage();
        lang = lang == null ? "ko" : lang;
        if (lang.contains("zh")) {
            lang = "cn";
        }
        String isMatch = "ko|en|cn";
        map.put("lang", isMatch.contains(lang) ? lang : "ko");
        return map;
    }

    /**
     * Only the stored listener is called, and nothing is delivered while the Activity is
     * finishing.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mActivity == null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }

        } else if (!mActivity.isFinishing()) {
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }
    }

    @Override
    protected void deliverResponse(Res response) {
        if (mActivity == null) {
            if (successListener != null) {
                successListener.onResponse(response);
            }
        } else if (!mActivity.isFinishing()) {
            if (successListener != null) {
                successListener.onResponse(response);
            }
        }
    }

    /**
     * The token is empty when none is stored or no preferences were loaded. The version header,
     * "android <version>.<code>", is added only when preferences exist.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(5);

        String token = sharedPreferences != null ? sharedPreferences.getString("pref_raw_request_token", "") : "";
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", String.format("Device %s", token));

        if (sharedPreferences != null) {
            String version_code = String.format("android %s.%s", Util.getApplicationVersion(context), Util.getApplicationVersionCode(context));
            headers.put("X-HW-APP-VERSION", version_code);
        }

        return headers;
    }

    /**
     * Volley's default getParams returns null, which is why an empty map is created before the
     * lang entry is added.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        if (params == null) {
            params = new HashMap<>();
        }

        return insertDeviceToLocale(context, params);
    }

    /**
     * Decodes the body as UTF-8, logs it and parses it, taking cache info from the headers.
     * Running out of memory becomes a VolleyOutOfMemoryError with a localized message.
     */
    @Override
    protected Response<Res> parseNetworkResponse(NetworkResponse response) {
        try {

            String output = new String(response.data, "utf-8");
            LogUtil.Logd("network", output);
            Res result = responseParser.parse(output);

            return Response.success(
                    result,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            return Response.error(new VolleyOutOfMemoryError(context.getString(R.string.out_of_memory_error_msg), e));
        }
    }
}
