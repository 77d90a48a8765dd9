/*
 * Downloads the organisation chart, flattens it into Contact and ContactGroup rows, and stores
 * them in the local database through ORMLite. The request sends the last check_key. If the server
 * answers is_same=Y, nothing is parsed. Otherwise the new key is saved, and getEntries walks the
 * tree depth-first, filling two shared lists and numbering the entries with two running counters.
 * deliverResponse resets that state and does the parsing and the database writes on the AsyncTask
 * thread pool. It then hands a SYNC_* code to the listener on the main thread.
 * necessaryActivityAlive decides whether a finishing activity suppresses the result.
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
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.ContactGroup;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgContactRequest extends BaseRequest {
	private String checkKey = null;
	
	/**
	 * getEntries fills these lists and the batch tasks read them; both are cleared at the start of
	 * each deliverResponse.
	 */
	final ArrayList<Contact> contactList = new ArrayList<Contact>();
	final ArrayList<ContactGroup> groupList = new ArrayList<ContactGroup>();
	
	/**
	 * Running counters give every group and contact its position in tree order; both restart at 0
	 * for each response.
	 */
	private long groupIndex = 0l;
	private long contactIndex = 0l;
	private Response.Listener<Integer> mListener;

	public static final int SYNC_SUCCESS = 0;
	public static final int SYNC_FAIL = 1;
	public static final int SYNC_DONT_NEED = 2;

	/**
	 * Defaults to true; only the constructor taking isSync can turn off the activity checks.
	 */
	private boolean necessaryActivityAlive = true;

	public OrgContactRequest(Activity activity, String url, Response.Listener<Integer> listener, Response.ErrorListener error) {
		super(activity, url, error);
		mListener = listener;
	}

	/**
	 * Each node's own entries come first, then each child node recursively, so a node's contacts
	 * get lower indexes than its children's. Paths build up as "" at the root, then "Sales", then
	 * "Sales > Team A".
	 */
	private void getEntries(JSONObject object, String companyName, String path, String domain, long parentNodeId) throws JSONException {
		if (object.has("entries")) {
			JSONArray entries = object.getJSONArray("entries");
			for (int i=0;i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				
				// Stays 0 when the entry has no admin_user_no.
				long adminid = 0;
				
				if (entry.has("admin_user_no")) {	
					adminid = Long.parseLong(entry.getString("admin_user_no"));
					// When the entry's admin number matches the signed-in user's pref_userseq,
					// that entry's userNo is stored as pref_each_user_seq.
					if (mSharedPreferences.getLong("pref_userseq", 0) == adminid) {
						mSharedPreferences.edit().putLong("pref_each_user_seq", entry.getLong("userNo")).apply();
					}
				}				
				
				// email, name, position, phone and cell are required. A missing one throws
				// JSONException, which the caller's catch turns into SYNC_FAIL.
				String email = entry.getString("email");
				
				if (entry.has("userId")) {
					// The userId replaces the email when office mail is enabled, or when plain
					// mail is off and office usage is above 0.
					if (mSharedPreferences.getBoolean("pref_use_office_mail", false)
							|| (!mSharedPreferences.getBoolean("pref_use_mail", true) && mSharedPreferences.getLong("pref_use_office_usage", 0) > 0)) {
						email = entry.getString("userId");
					}
				}
				
				Contact contact = new Contact(
						entry.getLong("userNo"),
						adminid,
						email,
						entry.getString("name"),
						companyName,
						path,
						entry.getString("position"),
						entry.getString("phone"),
						entry.getString("cell"),
						"contact_type_org",
						"",
						domain,
						contactIndex++,
						parentNodeId
				);
				// Optional HR fields fall back to null, or to false for the Y/N flags, when they
				// are absent.
				contact.addHRVariable(entry.has("profile") ? entry.getString("profile") : null
						, entry.has("job") ? entry.getString("job") : null
						, entry.has("joindate") ? entry.getString("joindate") : null
						, entry.has("talk") ? entry.getString("talk") : null
						, entry.has("is_admin") ? Util.YN2Boolean(entry.getString("is_admin")) : false
						, entry.has("cell_visible") ? Util.YN2Boolean(entry.getString("cell_visible")) : false
						, entry.has("email_visible") ? Util.YN2Boolean(entry.getString("email_visible")) : false
				);
				contactList.add(contact);
			}
		}
		
		if (object.has("nodes")) {
			JSONArray nodes = object.getJSONArray("nodes");
	
			for (int j=0;j < nodes.length(); j++) {
				JSONObject node = nodes.getJSONObject(j);
				
				String path2 = path;
				if (path2.length() > 0)
					path2 = path2 + " > ";

				String nodeName = node.getString("nodeName");
				path2 = path2 + nodeName;
				
				// The group is stored with its parent's path plus its own name. Its nodeId becomes
				// the parentNodeId for the contacts beneath it.
				groupList.add(new ContactGroup(node.getLong("nodeId"), domain, companyName, path, null, nodeName, groupIndex++));
				getEntries(node, companyName, path2, domain, node.getLong("nodeId"));
			}
		}
	}
	
	@Override
	protected Map<String, String> getParams() {
		// A new map is built instead of calling super.getParams, so only check_key is sent, and
		// only once setParameter has given one.
		Map<String, String> params = new HashMap<String, String>();
		
		if (checkKey != null) {
			params.put("check_key", checkKey);
		}
		
		return params;
	}

	public void setParameter(String checkKey) {
		this.checkKey = checkKey;
	}

	@Override
	protected void deliverResponse(final JSONObject response) {
		LogUtil.Logi("res");

		// Only when necessaryActivityAlive is true does a missing or finishing activity cancel the
		// sync.
		if (necessaryActivityAlive) {
			if (mActivity == null || mActivity.isFinishing()) return;
		}

		if(handleSolvemexError(response)) return;
		// Resetting here keeps rows from an earlier parse from being written twice, and restarts
		// numbering at 0.
		contactList.clear();
		groupList.clear();
		
		groupIndex = 0;
		contactIndex = 0;
		
		// The parsing and the database writes run on the thread pool, off the main thread;
		// onPostExecute brings the code back to the main thread.
		new AsyncTask(){
	
			@Override
			protected Object doInBackground(Object... params) {
				int code = SYNC_SUCCESS;

				// Each way out of doInBackground releases this helper once: the early return on
				// is_same, and the release after the try block.
				DBHelper helper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
				try {
					JSONObject result = response.getJSONObject("result");
					
					// "Y" ends the sync with SYNC_DONT_NEED. Any other value saves the new
					// check_key for the next request. If is_same is absent, no key is saved but
					// the sync still continues.
					if (result.has("is_same")) {
						if (Util.YN2Boolean(result.getString("is_same")) ) {
							code = SYNC_DONT_NEED;
							OpenHelperManager.releaseHelper();
							return code;
						} else
							mSharedPreferences.edit().putString("pref_contact_sync_key", result.getString("check_key")).apply();
					} 
					
					JSONObject orgInfo = result.getJSONObject("organizationInformation");
					
					JSONObject rootNode = orgInfo.getJSONObject("nodes").getJSONObject("node");
					String companyName = rootNode.getString("nodeName");
					
					mSharedPreferences.edit().putString("pref_company_name", companyName).apply();
					final String domain = mSharedPreferences.getString("pref_domain", "");
					getEntries(rootNode, companyName, "", domain, rootNode.getLong("nodeId"));
					
			
					final Dao<Contact, Integer> contactDao = helper.getDao(Contact.class);
					// callBatchTasks runs all the writes as one batch. createOrUpdate updates the
					// rows whose id already exists and inserts the rest.
					contactDao.callBatchTasks(new Callable<Object>() {
						@Override
			            public Object call() throws SQLException {
			                for (Contact contact : contactList) {
			                	contactDao.createOrUpdate(contact);
			                }
			                return null;
			            }
					});
					
					final Dao<ContactGroup, Integer> groupDao = helper.getDao(ContactGroup.class);
					groupDao.callBatchTasks(new Callable<Object>() {
						@Override
			            public Object call() throws SQLException {
			                for (ContactGroup group : groupList) {
			                	groupDao.createOrUpdate(group);
			                }
			                return null;
			            }
					});
					
				} catch (Exception e) {
					// Any exception, including a missing JSON field or a database error, turns
					// into SYNC_FAIL.
					code = SYNC_FAIL;
					e.printStackTrace();
				}
				OpenHelperManager.releaseHelper();
				
				return code;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				Integer code = (Integer)result;
				
				// The check is repeated here because the activity may have finished while the
				// background work ran.
				if (necessaryActivityAlive) {
					if (mActivity == null || mActivity.isFinishing()) return;
				}
								
				mListener.onResponse(code);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Passing isSync=false lets the result reach the listener even after the activity has
	 * finished.
	 */
	public OrgContactRequest(Activity activity, boolean isSync, String url, Response.Listener<Integer> listener, Response.ErrorListener error) {
		super(activity, url, error);
		mListener = listener;
		necessaryActivityAlive = isSync;
	}
}
