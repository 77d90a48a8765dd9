/*
 * Runs a full contact sync as a dialog fragment and shows its progress. loadContact first flags
 * the org, private and shared contacts as invalid on a background thread. It then requests
 * organizations, the address list and the tag list in turn, and each step updates the progress
 * message and starts the next only on success. On success, every contact still flagged invalid is
 * deleted, the sync date is stored and the finish listener runs. Any failure stops the chain and
 * shows an alert whose OK button runs the listener. mActivity, set in onAttach, supplies strings,
 * preferences, the database helper and the request context for every step.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.AddressRequest;
import kr.co.solvemex.mobile.networks.requests.OrgContactRequest;
import kr.co.solvemex.mobile.networks.requests.TagListRequest;
import kr.co.solvemex.mobile.util.DBHelper;

public class ContactLoadFragmentDialog extends DialogFragment {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private OnFinishListener mOnFinishListener;
    /**
     * Called once at the end of a sync: directly on success, or from the OK button of the failure
     * alert.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Second network step. The response is cast to boolean: true moves on to the tag list, while
     * false or a transport error goes to onSyncFailed.
     */
    final void loadAddress() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSyncFailed();
            }
        };
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                boolean result = (boolean) response;
                if (result) {
                    loadTagList();
                } else {
                    onSyncFailed();
                }
            }
        };

        // The progress message changes before the request is queued, so it names the step that is
        // running.
        mProgressDialog.setMessage(mActivity.getString(R.string.syncing_address));
        AddressRequest request = new AddressRequest(mActivity,"/ADDRESS/getAddressList", listener, errorListener
        );
        MyVolley.getRequestQueue().add(request);
    }


    /**
     * Last network step; a true response leads to onSyncSuccess, anything else to onSyncFailed.
     */
    private void loadTagList() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSyncFailed();
            }
        };

        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                boolean result = (boolean)response;
                if (result) {
                    onSyncSuccess();
                } else {
                    onSyncFailed();
                }
            }
        };

        mProgressDialog.setMessage(mActivity.getString(R.string.syncing_taglist));
        TagListRequest request = new TagListRequest(mActivity,"/ADDRESS/getTagList", listener, errorListener
        );
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Nothing happens when the fragment is no longer added (its activity was recreated or closed),
     * and no alert is shown if the activity is finishing; in both cases the finish listener is
     * never called. The alert is not cancelable, so the listener runs only through OK.
     */
    final void onSyncFailed() {
        if (this.isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if(!mActivity.isFinishing()) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(mActivity.getString(R.string.sync_contact))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mOnFinishListener != null) mOnFinishListener.onFinish();
                            }
                        })
                        .setCancelable(false).setMessage(R.string.contact_sync_fail).create().show();
            }
        }
    }

    private void onSyncSuccess() {
        // The date is stored as Date.toString text in the solvemex_office preferences, the same
        // file from which loadContact removes the sync key.
        SharedPreferences pref = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        pref.edit().putString("pref_contact_sync_date", new Date().toString()).apply();
        // The deletion runs off the UI thread; the dialog dismissal and the finish listener run in
        // onPostExecute only after it completes.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                try {
                    // Remove contacts that were not refreshed by this sync
                    Dao<Contact, Long> contactDao = dbHelper.getDao(Contact.class);
                    DeleteBuilder<Contact, Long> db = contactDao.deleteBuilder();
                    // Deletes every row whose isValid is false, whatever its contact type.
                    db.where().eq("isValid", false);
                    db.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Placed after the try, so a caught SQLException still releases the helper.
                OpenHelperManager.releaseHelper();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Dismissal is skipped when the activity is gone or finishing.
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Builds the progress dialog, starts the chain in the background and returns the dialog at
     * once, before any step finishes. The dialog is not cancelable, so the user cannot close it
     * partway through.
     */
    public ProgressDialog loadContact() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle(mActivity.getString(R.string.sync_contact));
        mProgressDialog.setMessage(mActivity.getString(R.string.syncing_org));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        SharedPreferences pref =  mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // The stored sync key is cleared before the sync starts.
        pref.edit().remove("pref_contact_sync_key").apply();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                try {
                    // Mark all synced contacts invalid until the sync refreshes them
                    Dao<Contact, Long> contactDao = dbHelper.getDao(Contact.class);
                    // Sets isValid to false only for rows whose contactType is one of the three
                    // listed; contacts of other types are left as they are.
                    UpdateBuilder<Contact, Long> eb = contactDao.updateBuilder();
                    eb.updateColumnValue("isValid", false);
                    Where<Contact, Long> where = eb.where();
                    where.eq("contactType", "contact_type_org").or().eq("contactType", "contact_type_private").or().eq("contactType", "contact_type_shared");
                    eb.setWhere(where);
                    eb.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                OpenHelperManager.releaseHelper();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The network chain starts in onPostExecute, so the invalid flags are written
                // before any server response can refresh them.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onSyncFailed();
                    }
                };

                Response.Listener listener = new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is treated as an int. Both 0 and 2 continue to loadAddress,
                        // and any other value, for example 1, ends the sync through onSyncFailed.
                        Integer org_res = (int) response;
                        if (org_res == 0) {
                            loadAddress();
                        } else if (org_res == 2) {
                            loadAddress();
                        } else {
                            onSyncFailed();
                        }
                    }
                };

                OrgContactRequest request = new OrgContactRequest(mActivity,
                        "/ORG/getOrganizations", listener, errorListener
                );
                MyVolley.getRequestQueue().add(request);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return mProgressDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every sync step reads mActivity, so loadContact must not run before this has been set.
        this.mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each dialog creation calls loadContact and so starts a new sync.
        return loadContact();
    }

    /**
     * May be left unset; both places that call onFinish check it for null first.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }
}
