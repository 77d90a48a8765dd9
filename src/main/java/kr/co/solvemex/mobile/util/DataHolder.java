/*
 * Passes objects between parts of the app by key. putDataHolder stores data under a new random
 * UUID string, and popDataHolder removes it, so each key yields its data once and null afterwards.
 */
package kr.co.solvemex.mobile.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DataHolder {

	private static Map<String, Object> mDataHolder = new ConcurrentHashMap<String, Object>();
	
	public static Object popDataHolder(String requestKey) {
		return mDataHolder.remove(requestKey);
	}

	public static String putDataHolder(Object data) {
		String requestKey = UUID.randomUUID().toString();
		mDataHolder.put(requestKey, data);
		return requestKey;
	}

}
