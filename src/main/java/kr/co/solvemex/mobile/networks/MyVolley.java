/*
 * Keeps one process-wide Volley request queue and image loader in static fields. init creates
 * both. getImageLoader runs init on first use, while getRequestQueue throws IllegalStateException
 * until init has run.
 */
package kr.co.solvemex.mobile.networks;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import kr.co.solvemex.mobile.util.Util;

public class MyVolley {

    /**
     * Has no initializer, so it is null until other code assigns it.
     */
    public static String API_SERVER;

    public static String API_SERVER_DEBUG = "https://stage-officeapi.solvemex.co.kr";

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;


    public static ImageLoader getImageLoader(Context context) {
        if(mImageLoader == null){
            init(context);
        }
        return mImageLoader;
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("SolvemexVolley isn't initialized.");
        }
    }

    /**
     * Each call builds and starts a new queue and loader, replacing the previous ones.
     */
    public static void init(Context context) {
        VolleyLog.DEBUG = false;
        // getApplicationContext() is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Context appContext = context.getApplicationContext();
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        // Responses are cached on disk in a "volley" folder inside the app's cache directory.
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // The queue dispatches nothing until it is started.
        mRequestQueue.start();

        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        // Define cache size
        int memClass = activityManager.getMemoryClass();

        // Use 1/8th of the available memory for the image cache.
        int cacheSize = 1024 * 1024 * memClass  / 8;
        // The memory cache gets an eighth of the per-app memory class: a class of 128 MB gives
        // 1024*1024*128/8 = 16777216 bytes.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));

        Util.setRequestHost(context, null);

    }

}
