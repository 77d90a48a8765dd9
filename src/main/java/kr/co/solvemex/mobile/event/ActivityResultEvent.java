package kr.co.solvemex.mobile.event;

import android.content.Intent;

/**
 * An activity result as BaseActivity posts it on SolvemexEventBus, so that fragments that started
 * the request through their activity receive it.
 */
public class ActivityResultEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    private ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public static ActivityResultEvent create(int requestCode, int resultCode, Intent data) {
        return new ActivityResultEvent(requestCode, resultCode, data);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
