/*
 * Lazily created EventBus singleton whose post delivers on the main thread: it calls the base post
 * directly on the main looper and otherwise schedules it on a main-thread Handler.
 */
package kr.co.solvemex.mobile.util;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class SolvemexEventBus extends EventBus {

	private static SolvemexEventBus instance;

	public static SolvemexEventBus getInstance() {
		if (instance == null) {
			synchronized (SolvemexEventBus.class) {
				if (instance == null) {
					instance = new SolvemexEventBus();
				}
			}
		}

		return instance;
	}

	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public synchronized void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
					SolvemexEventBus.super.post(event);
                }
            });
        }
    }
}
