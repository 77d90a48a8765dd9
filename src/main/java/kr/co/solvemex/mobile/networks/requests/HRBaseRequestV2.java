/*
 * Typed request for HR endpoints. The path is turned into a full HR URL, the base class parses
 * success bodies with the given parser, and failures go to an HRErrorListener as a
 * BaseErrorResponse instead of to a Volley error listener. Errors are delivered only when there is
 * no activity or the activity is not finishing.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;
import kr.co.solvemex.mobile.networks.response.IResponseParser;

public class HRBaseRequestV2<Res> extends BaseRequestV2<Res> {


    private final HRErrorListener hrErrorListener;

    public HRBaseRequestV2(Context context, int method, String path, IResponseParser<Res> parser, Response.Listener<Res> listener, HRErrorListener hrErrorListener) {
        // The Volley error listener is null here, so deliverError below is the only route for
        // errors.
        super(context, method, Urls.makeHRUrl(context, path), parser, listener, null);
        this.hrErrorListener = hrErrorListener;
    }

    /**
     * Starts from a default response built from the app name and the network-trouble message, then
     * tries to replace it by reading the error body as UTF-8 JSON. If there is no network
     * response, or the body does not map to BaseErrorResponse, the exception is printed and the
     * default is sent. Without a listener nothing is built.
     */
    private void errorProcess(VolleyError error) {
        if (hrErrorListener == null) {
            return;
        }

        BaseErrorResponse errorResponse = BaseErrorResponse.newEmpty(
                (String) context.getResources().getText(R.string.app_name),
                (String) context.getResources().getText(R.string.network_is_not_smooth)
        );

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String data = new String(error.networkResponse.data, "utf-8");

            errorResponse = objectMapper.readValue(data, BaseErrorResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hrErrorListener.onErrorResponse(errorResponse);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Without an activity, errors are always reported; with one, only while it is not
        // finishing.
        if (mActivity == null) {
            errorProcess(error);
        } else {
            if (!mActivity.isFinishing()) {
                errorProcess(error);
            }
        }
    }

    public interface HRErrorListener {

        void onErrorResponse(BaseErrorResponse errorResponse);
    }
}
