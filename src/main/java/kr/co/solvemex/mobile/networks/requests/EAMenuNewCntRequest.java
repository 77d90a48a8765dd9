/*
 * Fetches per-menu new-item counts and stores them in the given menu items. deliverResponse takes
 * the "result" object and, on a background thread, updates each item whose secondTag is a key in
 * that object and whose count has changed, writing the item to the database through an ORMLite
 * DAO. onPostExecute then hands the same list, now updated, to the listener on the main thread.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EAMenuNewCntRequest extends BaseRequest {

	Response.Listener<List<SecondMenuItem>> mListener;
	List<SecondMenuItem> mMenuList;

	public EAMenuNewCntRequest(Activity activity, Response.Listener<List<SecondMenuItem>> Listener, Response.ErrorListener errorListener, List<SecondMenuItem> menuList) {
		super(activity, "/APPROVAL/getApprovalCount", errorListener);
		mListener = Listener;
		mMenuList = menuList;
		// A null menu list becomes an empty one, so the background loop does nothing and the
		// listener still gets a list.
		if(mMenuList == null) {
			mMenuList = new ArrayList<SecondMenuItem>();
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// Built fresh rather than from super.getParams(), so the request carries none of the base
		// parameters.
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	@Override
	protected void deliverResponse(final JSONObject response) {
		LogUtil.Logi(response);
		if (mActivity == null || mActivity.isFinishing())
			return;

		if(handleSolvemexError(response)) return;


		try {

			// Declared final so that the anonymous task can read it from its background thread.
			final JSONObject result = response.getJSONObject("result");
			new AsyncTask<Void, Void, Object>() {

				@Override
				protected Object doInBackground(Void... arg0) {

					// Each getHelper is paired with the releaseHelper below, and the catches stop
					// an exception from skipping that release.
					DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
					try {
						final Dao<SecondMenuItem, Integer> dao = helper.getDao(SecondMenuItem.class);
						for(final SecondMenuItem item: mMenuList) {
							if(result.has(item.secondTag)) {
								int cnt = result.getInt(item.secondTag);
								// Items with an unchanged count are not written, so a reply that
								// matches the stored counts touches no rows.
								if(item.newCount != cnt) {
									item.newCount = cnt;
									dao.callBatchTasks(new Callable<Object>() {
										@Override
										public Object call() throws SQLException {
											dao.createOrUpdate(item);
											return null;
										}
									});
								}
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// A JSONException from getInt lands here and ends the loop, leaving later
						// items with their old counts.
						e.printStackTrace();
					}

					OpenHelperManager.releaseHelper();
					return null;
				}

				@Override
				protected void onPostExecute(Object o) {
					// Runs on the main thread after the background task, so the items hold the
					// new counts here. The activity can finish meanwhile, so it is checked again.
					if (mActivity != null && !mActivity.isFinishing())
						mListener.onResponse(mMenuList);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
