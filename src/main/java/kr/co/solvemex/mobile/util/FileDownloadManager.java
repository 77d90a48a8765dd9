/*
 * Downloads one HTTP response into the public Downloads directory as a background task, with
 * subclasses supplying the URL and optionally the params, headers and id. onPreExecute picks a
 * free file name and registers the task in a static per-Context registry, which posts an ongoing
 * notification tagged with that file name. doInBackground sends the request and streams a 200
 * response body into the file. onPostExecute or onCancelled then unregisters the task, which
 * cancels that notification, and reports the outcome through a Toast, a completion notification
 * and the optional DownloadViewController. Removing the last registered task stops
 * FileDownloadService.
 */
package kr.co.solvemex.mobile.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kr.co.solvemex.android.common.FileAdapter;
import kr.co.solvemex.mobile.R;

public abstract class FileDownloadManager extends AsyncTask<Void, Void, File> {

	private static final int CREATE_FILE = 1;

	/**
	 * getType gives the verb string passed to setRequestMethod; POST also enables request output
	 * so the params can be sent as a form body.
	 */
	public static enum Method {
		GET("GET"), POST("POST");

		private String mType;

		private Method(String type) {
			mType = type;
		}

		public String getType() {
			return this.mType;
		}
	}

	/**
	 * On the UI thread, onDownloadStart comes from onPreExecute. At the end onDownloadInit comes
	 * first, then onDownloadComplete or onDownloadFail after a normal finish, or onDownloadCancel
	 * after cancellation.
	 */
	public interface DownloadViewController {
		public abstract void onDownloadStart(File file);

		public abstract void onDownloadCancel(File file);

		public abstract void onDownloadComplete(File file);

		public abstract void onDownloadInit();

		public abstract void onDownloadFail();
	}

	/**
	 * Shared by all instances and guarded by the class lock of the static synchronized methods. A
	 * context's list is dropped once it is empty, so a key here means at least one registered
	 * task.
	 */
	private final static Map<Context, LinkedList<FileDownloadManager>> mDownloadTaskList = new HashMap<Context, LinkedList<FileDownloadManager>>();

	/**
	 * Returns false without reposting the notification when the same task is already listed for
	 * this context. Notifications are keyed by tag and id, and getId defaults to 2001, so the file
	 * name keeps them apart: "a.pdf" and "a(1).pdf" show as two notifications.
	 */
	public static synchronized boolean addDownloadTask(Context context, FileDownloadManager task) {
		if (mDownloadTaskList.containsKey(context)) {
			LinkedList<FileDownloadManager> taskList = mDownloadTaskList.get(context);
			if (taskList.contains(task)) {
				return false;
			} else {
				taskList.add(task);
			}
		} else {
			LinkedList<FileDownloadManager> taskList = new LinkedList<FileDownloadManager>();
			taskList.add(task);
			mDownloadTaskList.put(context, taskList);
		}

		NotificationCompat.Builder notificationBuilder;
		if (Build.VERSION.SDK_INT >= 26) {
			notificationBuilder = new NotificationCompat.Builder(context, "download_alarm_channel");
		} else {
			notificationBuilder = new NotificationCompat.Builder(context);
		}
		notificationBuilder.setSmallIcon(R.drawable.stat_notify_mail);
		notificationBuilder.setGroup(task.getTag());
		notificationBuilder.setContentTitle(task.getTag());
		notificationBuilder.setOngoing(true);
		// Indeterminate bar, because the size is not known until the response arrives.
		notificationBuilder.setProgress(0, 0, true);

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(task.getTag(), task.getId(), notificationBuilder.build());

		return true;
	}

	public static synchronized void clearDownloadTask() {
		// 순회 중 removeDownloadTask 가 맵을 변경하므로 복사본으로 순회
		for (Context context : new ArrayList<Context>(mDownloadTaskList.keySet())) {
			clearDownloadTask(context);
		}
	}

	public static synchronized void clearDownloadTask(Context context) {
		if (mDownloadTaskList.containsKey(context) == false) return;

		// 순회 중 removeDownloadTask 가 목록을 변경하므로 복사본으로 순회
		for (FileDownloadManager task : new ArrayList<FileDownloadManager>(mDownloadTaskList.get(context))) {
			// cancel(false) does not interrupt the worker; doInBackground notices isCancelled
			// between 1024-byte chunks. Because the task is removed here, the later onCancelled
			// finds the context gone and returns early.
			task.cancel(false);
			removeDownloadTask(context, task);
		}
	}

	/**
	 * Since empty lists are removed, this is true exactly when the map has any entry.
	 */
	public static synchronized boolean isRunning() {
		boolean flag = false;
		for (Context context : mDownloadTaskList.keySet()) {
			if (mDownloadTaskList.get(context).size() > 0) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Returns true when the context is not registered at all, otherwise whether the task was in
	 * its list. The notification is cancelled with the same tag and id used in addDownloadTask;
	 * mTargetFile is set once, so the tag does not change in between.
	 */
	public static synchronized boolean removeDownloadTask(Context context, FileDownloadManager task) {
		if (mDownloadTaskList.containsKey(context) == false) return true;

		boolean b = mDownloadTaskList.get(context).remove(task);
		if (mDownloadTaskList.get(context).size() == 0) mDownloadTaskList.remove(context);

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(task.getTag(), task.getId());

		if (isRunning() == false) {
			stopService(context);
		}

		return b;
	}

	public static synchronized void startService(Context context) {
		if (context == null) return;
		Intent intent = new Intent(context, FileDownloadService.class);
		if (Build.VERSION.SDK_INT >= 26) {
			// On API 26+ a service started this way must call startForeground soon, which
			// FileDownloadService.onCreate does.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	public static synchronized void stopService(Context context) {
		if (context == null) return;
		Intent intent = new Intent(context, FileDownloadService.class);
		context.stopService(intent);
	}

	protected Context context;
	protected Intent intent;
	/**
	 * Subclasses can turn off only the success Toast; the cancel and failure Toasts still show.
	 */
	protected boolean mUseToast = true;
	private DownloadViewController mController;
	private File mTargetFile;

	/**
	 * Stays -1 until a 200 response reports Content-Length, and getContentLength also returns -1
	 * when that header is absent. For a non-200 response the file is never opened, so length() is
	 * 0, which differs from -1 and leads to onFail.
	 */
	private int mTargetFileFullSize;

	private String mFileName;

	private Method mMethodType;

	public FileDownloadManager(Context context, Method method, String fileName) {
		this.context = context;
		mFileName = fileName;
		mMethodType = method;
		mTargetFileFullSize = -1;
	}

	/**
	 * Picks a name that does not yet exist; the file itself is only created when doInBackground
	 * opens it. Each attempt rebuilds from the original name, so suffixes do not pile up:
	 * "Report.pdf" taken gives "report(1).pdf", then "report(2).pdf"; "data" gives "data(1)".
	 */
	private File fileCheck(String fileName) {
		// fileName 없는 경우엔 현재 시각(ms)을 이름으로 사용

		if (fileName == null) {
			fileName = String.valueOf(System.currentTimeMillis());
		}

		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		String downPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;
		File file = new File(downPath);

		// 만약 파일 이름이 중복될 경우 뒤에 (1), (2)라는 것이 붙음
		int j = 1;
		while (file.exists()) {
			StringBuilder s = new StringBuilder(fileName);
			int i = s.lastIndexOf(".");
			i = (i != -1) ? i : s.length();
			s.insert(i, "(" + j++ + ")");

			file = new File(file.getParent(), s.toString().toLowerCase());
		}

		return file;
	}

	private void onCancel(File file) {
		// 작업이 취소된 경우 다운 받았던 파일은 삭제
		if (file != null && file.exists()) {
			// Only a partial file is deleted. If cancellation arrived after the last chunk, so the
			// length equals Content-Length, the file is kept and no Toast shows. Example: full
			// 5000, written 2048, so it is deleted.
			if (mTargetFileFullSize != file.length()) {
				file.delete();

				Toast.makeText(context, String.format(context.getString(R.string.canceled_download), getTag()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onComplete(File file) {
		// 파일이 성공적으로 다운 받았음을 알림
		intent = new FileAdapter(file).createOpenIntent(context, "kr.co.solvemex.mobile.provider");
		// getId doubles as the request code. FLAG_IMMUTABLE meets the API 31+ rule that a
		// PendingIntent must state its mutability.
		PendingIntent pIntent = PendingIntent.getActivity(context, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			b = new NotificationCompat.Builder(context, "download_alarm_channel");
		} else {
			b = new NotificationCompat.Builder(context);

		}

		b.setSmallIcon(R.drawable.stat_notify_mail);
		b.setContentTitle(getTag());
		b.setContentText(context.getString(R.string.download_done));
		b.setTicker(context.getString(R.string.download_done_format, getTag()));
		b.setContentIntent(pIntent);
		b.setAutoCancel(true);
		// Same tag and id as the ongoing notification, which onInit already cancelled before this
		// runs.
		notificationManager.notify(getTag(), getId(), b.build());

		if (mUseToast) {
			Toast.makeText(context, R.string.download_done, Toast.LENGTH_SHORT).show();
		}
	}

	private void onFail() {
		Toast.makeText(context, R.string.fail_download, Toast.LENGTH_SHORT).show();
	}

	private void onInit() {
		removeDownloadTask(context, this);
	}

	private void onStart() {
		addDownloadTask(context, this);
	}

	/**
	 * Each token falls back to R.string.blank when the key is missing from the "solvemex_office"
	 * preferences. The form-urlencoded Content-Type matches the body doInBackground writes for
	 * POST.
	 */
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("X-APP-ID", "YOUR_APP_ID");
		headers.put("X-HW-USERID", context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_user_id", context.getString(R.string.blank)));
		headers.put("X-HW-DOMAIN", context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_domain", context.getString(R.string.blank)));
		headers.put("X-HW-ACCESS-TOKEN", context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_access_token", context.getString(R.string.blank)));
		headers.put("X-HW-REQUEST-TOKEN", context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_request_token", context.getString(R.string.blank)));
		return headers;
	}

	public abstract String getMethodUrl();

	/**
	 * Sent only as the POST body; for GET it is built but not attached, so any query must already
	 * be in getMethodUrl.
	 */
	public Map<String, String> getParams() {
		return new HashMap<String, String>();
	}

	/**
	 * Null until onPreExecute has chosen the file. It serves as the notification tag, title and
	 * group.
	 */
	public String getTag() {
		return (mTargetFile == null ? null : mTargetFile.getName());
	}

	@Override
	protected void onPreExecute() {
		// The file must be chosen before onStart, because addDownloadTask uses getTag for the
		// notification.
		mTargetFile = fileCheck(mFileName);
		onStart();
		if (mController != null) {
			mController.onDownloadStart(mTargetFile);
		}
	}

	public void setOnDownloadViewController(DownloadViewController controller) {
		mController = controller;
	}

	/**
	 * Runs on a worker thread. Returns null only after an exception, having deleted any partial
	 * file. Otherwise it returns the target file even after a non-200 response or a cancel, and
	 * the callers compare its length.
	 */
	@Override
	protected File doInBackground(Void... voids) {
		HttpURLConnection connection = null;
		OutputStream os = null;
		BufferedWriter bw = null;
		InputStream is = null;
		FileOutputStream fos = null;

		File targetFile = mTargetFile;
		try {

			URL url = new URL(getMethodUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(mMethodType.getType());

			connection.setDoInput(true);
			connection.setDoOutput(mMethodType == Method.POST);

			for (Map.Entry<String, String> item : getHeaders().entrySet()) {
				connection.setRequestProperty(item.getKey(), item.getValue());
			}

			Uri.Builder builder = new Uri.Builder();
			for (Map.Entry<String, String> item : getParams().entrySet()) {
				builder.appendQueryParameter(item.getKey(), item.getValue());
			}
			// Null when there are no params. Otherwise the pairs are percent-encoded and joined
			// with "&" in HashMap iteration order, e.g. "id=7&type=pdf".
			String params = builder.build().getEncodedQuery();
			if (params != null && mMethodType == Method.POST) {
				os = connection.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				bw.write(params);
				bw.flush();
				bw.close();
				os.close();
			}

			// Any other status writes nothing and leaves the size at -1.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mTargetFileFullSize = connection.getContentLength();
				is = connection.getInputStream();
				fos = new FileOutputStream(targetFile);

				int nRead;
				byte[] data = new byte[1024];
				while ((nRead = is.read(data, 0, data.length)) != -1) {
					// Checked once per chunk; breaking leaves a partial file for onCancelled to
					// delete.
					if (isCancelled() == true) break;
					fos.write(data, 0, nRead);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (targetFile != null && targetFile.exists()) {
				targetFile.delete();
			}

			return null;

		} finally {
			// Releases everything on every path, including after the early close of the POST
			// writer.
			try {
				if (connection != null) {
					connection.disconnect();
				}
				if (bw != null) {
					bw.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return targetFile;
	}

	@Override
	protected void onCancelled(File file) {
		// The order matters: unregister, which cancels the ongoing notification, and then delete
		// the partial file before telling the controller.
		onInit();
		if (mController != null) {
			mController.onDownloadInit();
		}
		onCancel(file);
		if (mController != null) {
			mController.onDownloadCancel(file);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Must run before onComplete, which posts with the same tag and id; cancelling afterwards
		// would remove the completion notification.
		onInit();
		if (mController != null) {
			mController.onDownloadInit();
		}

		// Success requires the byte count to equal Content-Length: 5000 written of 5000 completes,
		// while a null result or a missing header (-1) fails.
		if (file != null && file.length() == mTargetFileFullSize) {
			onComplete(file);
			if (mController != null) {
				mController.onDownloadComplete(file);
			}
		} else {
			onFail();
			if (mController != null) {
				mController.onDownloadFail();
			}
		}
	}

	/**
	 * Used as both the notification id and the PendingIntent request code; subclasses may override
	 * it.
	 */
	public int getId() {
		return 2001;
	}

	/**
	 * Foreground service that keeps the process at foreground priority while downloads run. It
	 * shows a minimal notification, returns START_NOT_STICKY so it is not restarted after being
	 * killed, and cancels all tasks when the app's task is removed.
	 */
	public static class FileDownloadService extends Service {

		public static int FILE_DOWNLOAD_SERVICE_NOTI_ID = 9967;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();

			NotificationCompat.Builder b;
			if (Build.VERSION.SDK_INT >= 26) {
				b = new NotificationCompat.Builder(FileDownloadService.this, "hidden_alarm_channel");
			} else {
				b = new NotificationCompat.Builder(FileDownloadService.this);
				// Below API 26 the priority is set here; from 26 on, importance comes from the
				// "hidden_alarm_channel" channel.
				b.setPriority(NotificationCompat.PRIORITY_MIN);
			}
			startForeground(FILE_DOWNLOAD_SERVICE_NOTI_ID, b.build());
		}

		@Override
		public void onTaskRemoved(Intent rootIntent) {
			// 작업이 제거될때 다운로드를 모두 취소하고 Service도 같이 제거한다.
			clearDownloadTask();
			stopSelf();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			return START_NOT_STICKY;
		}
	}
}
