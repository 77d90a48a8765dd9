/*
 * Static logging helpers keyed by a tag. The single-value overloads turn their argument into a
 * string and forward it with DEFAULT_LOG_TAG to Logi(tag, message) or Loge(tag, message), while
 * LogMessage carries a tag and message together.
 */
package kr.co.solvemex.mobile.util;

import org.json.JSONObject;

public class LogUtil {
	public static final String DEFAULT_LOG_TAG = "SolvemexOffice";
	private static final int LOG_SIZE = 3000;
	private static final int STACK_TRACE_LEVELS_UP = 6;
	
	public static void Loge(String message) {
		Loge(LogUtil.DEFAULT_LOG_TAG, message);
	}
	
	public static void Logi(String message) {
		Logi(LogUtil.DEFAULT_LOG_TAG, message);
	}
	
	/**
	 * Drops the last five characters of the frame's file name, so "MainActivity.java" becomes
	 * "MainActivity". Any exception, such as a stack with fewer than seven frames or a null file
	 * name, yields "".
	 */
	private static String getClassName() {
		String className = "";
		try {
			String fileName = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getFileName();
			className = fileName.substring(0, fileName.length() - 5);
		} catch (Exception e) {
			// Ignore
		}
		
		return className;
	}
	
	/**
	 * Produces a prefix such as "[MainActivity.onCreate()-42]: " from the helpers below.
	 */
	private static String getClassNameMethodNameAndLineNumber() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(getClassName());
		builder.append(".");
		builder.append(getMethodName());
		builder.append("()-");
		builder.append(getLineNumber());
		builder.append("]: ");
		return builder.toString();
	}
	
	private static int getLineNumber() {
		int lineNumber = 0;
		try {
			lineNumber = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getLineNumber();
		} catch (Exception e) {
			// Ignore
		}
		
		return lineNumber;
	}
	
	private static String getMethodName() {
		String methodName = "";
		try {
			methodName = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getMethodName();
		} catch (Exception e) {
			// Ignore
		}
		
		return methodName;
	}
	
	public static void Logd(String tag, String message) {
	}
	
	public static void Loge(String tag, String message) {
	}
	
	/**
	 * Forwards with the message's own tag rather than DEFAULT_LOG_TAG.
	 */
	public static void Logi(LogMessage message) {
		Logi(message.getTag(), message.getMessage());
	}
	
	/**
	 * default tag으로 자동 설정
	 *
	 * @param format
	 * @param args
	 */
	public static void Logi(String format, Object... args) {
		// Logi("a", "b") resolves to the fixed-arity Logi(String, String), not to this varargs
		// form, and Logi("x") to Logi(String). A format that does not match args makes
		// String.format throw.
		Logi(DEFAULT_LOG_TAG, String.format(format, args));
	}
	
	public static void Logi(float value) {
		Logi(DEFAULT_LOG_TAG, String.valueOf(value));
	}
	
	public static void Logi(int value) {
		Logi(DEFAULT_LOG_TAG, String.valueOf(value));
	}
	
	public static void Logi(boolean value) {
		Logi(DEFAULT_LOG_TAG, String.valueOf(value));
	}
	
	public static void Logi(long value) {
		Logi(DEFAULT_LOG_TAG, String.valueOf(value));
	}
	
	public static void Logi(String tag, String message) {
	}
	
	public static void Logi(JSONObject json) {
	}
	
	/**
	 * Mutable holder whose setters return this, so calls can be chained.
	 */
	public static class LogMessage {
		private String tag;
		private String message;
		
		public LogMessage(String tag, String message) {
			this.tag = tag;
			this.message = message;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String getTag() {
			return tag;
		}
		
		public LogMessage setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public LogMessage setTag(String tag) {
			this.tag = tag;
			return this;
		}
		
	}
}
