/*
 * Runs a postal code search by GET and reads the XML reply with a pull parser into a ZipcodeInfo.
 * The result holds paging counts, an optional message and a list of ZipcodeItem entries. Parsing
 * runs in parseNetworkResponse on Volley's worker thread. Only an XML or I/O failure there becomes
 * a ParseError; an error element in the body still arrives as a success, with zeroed counts.
 * deliverResponse and deliverError both drop the outcome once the activity is closed or finishing.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.solvemex.mobile.models.ZipcodeInfo;
import kr.co.solvemex.mobile.models.ZipcodeItem;
import kr.co.solvemex.mobile.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZipcodeRequest extends Request<ZipcodeInfo> {
    private Activity mActivity;
    private Response.Listener<ZipcodeInfo> mListener;

    public ZipcodeRequest(Activity activity, String url, Response.Listener<ZipcodeInfo> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // 15-second timeout, one retry, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));

        mActivity = activity;
        mListener = listener;
    }

    /**
     * On an XML or I/O error this returns null.
     */
    private ZipcodeInfo parseZipcodeData(byte[] bytes){
        ZipcodeInfo zipcodeInfo = null;
        XmlPullParser parser;

        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            // The bytes are read as UTF-8.
            parser.setInput(new InputStreamReader(is, "UTF-8"));

            int eventType = parser.getEventType();
            // Holds the item being read. While it is null, postcd, address and addrjibun elements
            // are skipped.
            ZipcodeItem zipcodeItem = null;
            zipcodeInfo = new ZipcodeInfo();

            // Visits every event once. nextText leaves the parser on the element's end tag, which
            // the next() call at the bottom then steps past.
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if("totalCount".equals(name)){
                        // A non-numeric value makes Integer.valueOf throw NumberFormatException.
                        // Only XML and I/O exceptions are caught here, so it passes out of this
                        // method.
                        zipcodeInfo.totalCount = Integer.valueOf(parser.nextText());
                    } else if("totalPage".equals(name)){
                        zipcodeInfo.totalPage = Integer.valueOf(parser.nextText());
                    } else if("countPerPage".equals(name)){
                        zipcodeInfo.countPerPage = Integer.valueOf(parser.nextText());
                    } else if("currentPage".equals(name)){
                        zipcodeInfo.currentPage = Integer.valueOf(parser.nextText());
                    } else if("item".equals(name)){
                        // Each item start tag begins a new item, which is added to the list only
                        // when its end tag arrives.
                        zipcodeItem = new ZipcodeItem();
                    } else if("postcd".equals(name)){
                        if(zipcodeItem != null)
                            zipcodeItem.postcd = parser.nextText();
                    } else if("address".equals(name)){
                        if(zipcodeItem != null)
                            zipcodeItem.address = parser.nextText();
                    } else if("addrjibun".equals(name)){
                        if(zipcodeItem != null)
                            zipcodeItem.addrJibun = parser.nextText();
                    } else if("error".equals(name)){
                        // An error element zeroes all four counts. Any message element still fills
                        // message, so callers can show the server's text.
                        zipcodeInfo.totalCount = 0;
                        zipcodeInfo.totalPage = 0;
                        zipcodeInfo.countPerPage = 0;
                        zipcodeInfo.currentPage = 0;
                    } else if("message".equals(name)){
                        zipcodeInfo.message = parser.nextText();
                    }
                } else {
                    if(eventType == XmlPullParser.END_TAG && XmlPullParser.END_TAG == eventType) {
                        String name = parser.getName();

                        // The list is created lazily, so a reply with two item elements yields two
                        // entries and a reply with none leaves items null.
                        if("item".equals(name) && zipcodeItem != null) {
                            if(zipcodeInfo.items == null)
                                zipcodeInfo.items = new ArrayList<ZipcodeItem>();
                            zipcodeInfo.items.add(zipcodeItem);
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A null return is turned into a ParseError by parseNetworkResponse.
            return null;
        } catch (IOException ie){
            ie.printStackTrace();
            return null;
        }

        return zipcodeInfo;
    }

    @Override
    public void deliverError(VolleyError parseError) {
        // Errors are dropped for a closed activity as well. Otherwise Volley's default delivery
        // calls the error listener.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        super.deliverError(parseError);
    }

    @Override
    protected Response<ZipcodeInfo> parseNetworkResponse(NetworkResponse response) {
        try {
            // LOG SHOW
            String strZipcodeXml = new String(response.data, "utf-8");
            // The decoded string is only logged. Parsing works from the raw bytes again.
            LogUtil.Logi(strZipcodeXml);

            ZipcodeInfo zipcodeInfo = parseZipcodeData(response.data);
            // A null result means the XML or I/O read failed, and the error wraps the whole
            // response.
            if(zipcodeInfo == null)
                return Response.error(new ParseError(response));

            // Success is returned even for an error body. Callers must check
            // message and items.
            return Response.success(zipcodeInfo, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Can only come from the UTF-8 decode used for logging.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ZipcodeInfo zipcodeInfo) {
        // A closed or finishing activity gets no result.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        mListener.onResponse(zipcodeInfo);
    }
}
