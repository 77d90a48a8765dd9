/*
 * Volley request that POSTs form parameters to a server path and saves the returned bytes as a
 * file in the public Downloads folder. The headers carry the app id and, when local preferences
 * were found, the user id, domain and tokens stored there. parseNetworkResponse passes the raw
 * body through; deliverResponse picks a free file name with fileCheck, writes the bytes and
 * reports the File to the listener. Responses, and errors when an activity is set, are dropped
 * once that activity is finishing. DownloadViewController is a callback contract for screens that
 * show download state; this class does not call it.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.util.LogUtil;

/**
 * <dl>
 * <dt>파일다운로드</dt>
 * <dd>Volley 이용</dd>
 * <dd>다운로드 완료 시 파일 콜백</dd>
 * </dl>
 */
public class FileDownloadRequest extends Request<byte[]> {

    private Activity mActivity;
    private Map<String, String> mParams;

    private SharedPreferences mSharedPreferences;

    private Response.Listener<File> mListener;
    private Response.ErrorListener mErrorListener;

    // 파일명
    private String mFileName;

    public interface DownloadViewController {
        /** 다운로드 준비 */
        void onInit(View view, String viewTag);
        /** 다운로드 시작 */
        void onStart(String viewTag);
        /** 다운로드 성공 */
        void onComplete(View view, String viewTag, File successFile);
        /** 다운로드 실패 */
        void onFail(View view, String fileName);
    }

    public FileDownloadRequest(Context context, String url, Response.ErrorListener errorListener) {
        super(Method.POST, MyVolley.API_SERVER + url, errorListener);
        LogUtil.Logi(MyVolley.API_SERVER + url);
        // DefaultRetryPolicy takes an initial timeout in ms, a maximum retry count and a backoff
        // multiplier. So this sets a 0 ms initial timeout, one retry and no growth between
        // attempts.
        setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // With no context the preferences stay null, and getHeaders then sends only the app id
        // header.
        if(context == null) return;
        mErrorListener = errorListener;
        mSharedPreferences = ((BaseApplication) context.getApplicationContext()).getLocalPreference();
    }

    public FileDownloadRequest(Activity activity, String url, String fileName, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        // Runs the basic constructor first, then records what deliverResponse needs: the target
        // name, the activity checked before delivery, and the success listener.
        this((Context)activity, url, errorListener);
        mFileName = fileName;
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Returns a File in Downloads that does not exist yet; a null name becomes the current time in
     * milliseconds.
     */
    private File fileCheck(String fileName) {
        if(fileName == null)
            fileName = String.valueOf(System.currentTimeMillis());

        // Creates Downloads if it is missing, so that the FileOutputStream can open a file there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;

        File file = new File(filePath);

        int index = 1;
        // Each clash inserts "(n)" before the last dot, counting from 1. For an existing
        // "report.pdf" it tries "report(1).pdf", then "report(2).pdf"; a name without a dot gets
        // the suffix at the end, as in "notes(1)". Numbered candidates are lowercased, while the
        // first try keeps the given case.
        while(file.exists()) {
            StringBuilder sb = new StringBuilder(fileName);
            int idx = sb.lastIndexOf(".");
            idx = (idx == -1) ? sb.length() : idx;
            String numberedName = sb.insert(idx, "(" + index + ")").toString();
            file = new File(file.getParent(), numberedName.toLowerCase());
            index++;
        }
        return file;

    }

    /**
     * 에러 콜백 전달
     * 액티비티가 종료 중이면 전달하지 않음
     */
    @Override
    public void deliverError(VolleyError error) {
        // 액티비티 정보가 없으면 모든 화면에 대해 동일하게 처리
        if (mActivity == null) {
            if (mErrorListener != null) mErrorListener.onErrorResponse(error);
        } else {
            // 액티비티가 살아 있을 때만 처리
            if (!mActivity.isFinishing()) {
                if (mErrorListener != null) mErrorListener.onErrorResponse(error);
            }
        }
    }

    /**
     * 공통헤더
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(5);

        headers.put("X-APP-ID", "YOUR_APP_ID");
        if (mSharedPreferences != null) {
            headers.put("X-HW-USERID", mSharedPreferences.getString("pref_user_id", ""));
            headers.put("X-HW-DOMAIN", mSharedPreferences.getString("pref_domain", ""));
            headers.put("X-HW-ACCESS-TOKEN", mSharedPreferences.getString("pref_access_token", ""));
            headers.put("X-HW-REQUEST-TOKEN", mSharedPreferences.getString("pref_request_token", ""));
        }

        return headers;
    }

    /**
     * 공통파라메터
     */
    @Override
    protected Map<String, String> getParams() {
        // Created lazily, so a request without setParams posts an empty form rather than null.
        if (mParams == null) mParams = new HashMap<>();
        return mParams;
    }

    /**
     * 데이타 입력
     */
    public void setParams(Map<String, String> params) {
        // A null map is ignored, and any earlier parameters are kept.
        if (params != null) mParams = params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is kept as raw bytes, with no decoding.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // When the activity is gone or finishing, the download is not saved at all.
        if(mActivity == null || mActivity.isFinishing()) return;
        File file = fileCheck(mFileName);
        FileOutputStream fos = null;
        ByteArrayInputStream bais = null;
        try {
            int size;
            fos = new FileOutputStream(file);
            bais = new ByteArrayInputStream(response);
            byte[] buf = new byte[1024];

            // Copies through a 1 KB buffer until read returns -1.
            while(true) {
                if(!((size = bais.read(buf, 0, 1024)) != -1)) break;
                fos.write(buf, 0, size);
            }

            // A file shorter than the received body counts as a failed write: the user sees a
            // toast and the listener is not called.
            if (file.length() < response.length) {
                Toast.makeText(mActivity, mActivity.getString(R.string.fail_download), Toast.LENGTH_SHORT).show();
            } else {
                if(mListener != null) mListener.onResponse(file);
            }
        } catch(IOException e) {
            e.printStackTrace();
            // A write failure reaches the error listener as a VolleyError with no network
            // response.
            if(mErrorListener != null) mErrorListener.onErrorResponse(new VolleyError());
        } finally {
            // Both streams are closed whatever happened; a failure while closing is only printed.
            try {
                if(fos != null) fos.close();
                if(bais != null) bais.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

}
