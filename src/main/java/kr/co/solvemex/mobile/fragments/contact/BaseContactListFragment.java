/*
 * Shows a list of contacts read from the local ORMLite database. From it the user can pick several
 * for a mail or SMS, dial a number, open a contact's detail screen, or reload the list after a
 * sync. onCreateView reads the fragment arguments and binds the views, then onActivityCreated
 * calls init. init wires the adapter, the call popup and the activity callbacks, and starts a
 * background query built by buildQuery. Checking rows drives the activity's action mode, and the
 * mail and SMS handlers read the list view's checked positions. The contact opened last is kept in
 * mModifyingContact so that onResume can reload it or drop it when the detail screen returns.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Rfc822Token;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.ContactDetailActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.PersonnelDetailActivity;
import kr.co.solvemex.mobile.activities.PersonnelMyInfoActivity;
import kr.co.solvemex.mobile.adapters.ContactCallQuickActionAdapter;
import kr.co.solvemex.mobile.adapters.ContactListAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;
import kr.co.solvemex.mobile.views.QuickAction;
import kr.co.solvemex.mobile.views.QuickSearchHelper;

/**
 * Subclasses may override buildQuery to change which rows are loaded, and can use mAdapter, mUsers
 * and the type getters. buildQuery runs on a worker thread inside the task that init starts.
 */
public class BaseContactListFragment extends BaseFragment {

    /**
     * Menu ids shared by the action bar and action mode handlers. ID_SEARCH is protected, so
     * subclasses can see it.
     */
    protected static final int ID_SEARCH = 9800;
    private static final int ID_SEND_MAIL = 9803;
    private static final int ID_SEND_SMS = 9804;
    private static final int ID_SYNC = 9805;

    /**
     * Recipient limits, applied in the warning dialog when some checked contacts have no number or
     * address. Above the limit the dialog only informs the user and nothing is sent.
     */
    private static final int SMS_RECIPIENT_MAX_COUNT = 20;
    private static final int MAIL_RECIPIENT_MAX_COUNT = 100;

    /**
     * Contact type and tag taken from the arguments. buildQuery filters on both, and the type also
     * sets the org flag passed to the detail screen.
     */
    private String mType;
    private String mTag;
    /**
     * Read from the in_users argument and left for subclasses to use; it is 0 when no arguments
     * were given.
     */
    protected int mUsers;
    /**
     * Forwarded to the local detail screen as contact_from_write.
     */
    private Boolean isFromWrite = false;
    /**
     * Chooses between the personnel screens and the local detail screen when a row is clicked.
     */
    private boolean mUseServerConnection;

    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.quick_search_helper)
    QuickSearchHelper mQuickSearchHelper;
    @BindView(R.id.approval_list_empty_noti)
    View mEmptyNotiView;

    protected ContactListAdapter mAdapter;
    private ContactCallQuickActionAdapter mQuickActionAdapter;
    private QuickAction mQuickAction;

    /**
     * Non-null only while the action mode started by the check listener is open. The action mode's
     * onFinish callback sets it back to null.
     */
    private ActionModeCustomView mActionModeCustomView;
    /**
     * Contact opened from the list. onResume reloads it from the database and then clears it.
     */
    private Contact mModifyingContact;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menus = super.getMenuItems();
        menus.add(new SimpleMenu(ID_SEARCH, "", R.drawable.magnifying));
        menus.add(new SimpleMenu(ID_SYNC, "", R.drawable.sync));
        return menus;
    }

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> menus = super.getActionModeMenuItems();
        // Mail is offered when either mail preference is on. The first preference defaults to on,
        // so mail appears when neither key is stored. SMS is always offered.
        SharedPreferences pref = getBaseActivity().getSharedPreferences("solvemex_office", Activity.MODE_PRIVATE);
        boolean isUseHiMail = pref.getBoolean("pref_use_mail", true);
        boolean isUseOfficeMail = pref.getBoolean("pref_use_office_mail", false);

        if (isUseHiMail || isUseOfficeMail) {
            menus.add(new SimpleMenu(ID_SEND_MAIL, getString(R.string.send_mail), 0, true));
        }
        menus.add(new SimpleMenu(ID_SEND_SMS, getString(R.string.send_sms), 0, true));
        return menus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                switch (menu.id) {
                    case ID_SEARCH:
                        getBaseActivity().startSearchMode(true);
                        break;
                    case ID_SYNC:
                        FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
                        ContactLoadFragmentDialog dialog = new ContactLoadFragmentDialog();
                        dialog.setCancelable(false);
                        dialog.setOnFinishListener(new ContactLoadFragmentDialog.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                showLoadingScreen();
                                init();
                            }
                        });
                        ft.add(dialog, null);
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where commit would throw.
                        ft.commitAllowingStateLoss();
                        break;
                }
            }
        };
    }


    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                switch (menu.id) {
                    // 주소록 -> 이메일 / 사내 메일
                    case ID_SEND_MAIL:
                        // Checked positions can include entries whose value is false after a row
                        // was unchecked, so only true values count.
                        SparseBooleanArray chkItems = mListView.getCheckedItemPositions();
                        List<String> mailAddrList = new ArrayList<>();
                        List<String> nonMailAddrNameList = new ArrayList<>();
                        Contact contact;

                        for (int i = 0; i < chkItems.size(); i++) {
                            if (chkItems.valueAt(i)) {
                                contact = mAdapter.getItem(chkItems.keyAt(i));
                                if (contact.mailAddress != null && contact.mailAddress.length() > 0) {
                                    // Rfc822Token formats each recipient as a name and address
                                    // pair, and the list is joined with commas into the mail
                                    // screen's receiver extra.
                                    mailAddrList.add(new Rfc822Token(contact.name, contact.mailAddress, "").toString());
                                } else {
                                    nonMailAddrNameList.add(contact.name);
                                }
                            }
                        }

                        final Intent mailIntent = new Intent(getBaseActivity(), MailWriteActivity.class);
                        mailIntent.setAction(Intent.ACTION_VIEW);
                        mailIntent.putExtra("MAIL_RECEIVER_LIST", Util.join(mailAddrList, ", "));

                        // Example: three rows are checked and two have addresses. The dialog asks
                        // whether to continue without the third, and OK opens the mail screen with
                        // the two. With no addresses at all, only a notice is shown. If every
                        // contact has an address, the screen opens at once.
                        if (nonMailAddrNameList.size() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                            builder.setTitle(R.string.send_mail);
                            if (mailAddrList.size() > 0) {
                                if (mailAddrList.size() > MAIL_RECIPIENT_MAX_COUNT) {
                                    builder.setMessage(getString(R.string.send_mail_over_limit, MAIL_RECIPIENT_MAX_COUNT)).setPositiveButton(R.string.ok, null);
                                } else {
                                    builder
                                            .setMessage(getString(R.string.send_mail_except))
                                            .setNegativeButton(R.string.cancel, null)
                                            .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    startActivity(mailIntent);
                                                }
                                            });
                                }
                            } else {
                                builder.setMessage(getString(R.string.have_not_mail))
                                        .setPositiveButton(R.string.ok, null);
                            }
                            builder.create().show();
                        } else {
                            startActivity(mailIntent);
                        }
                        break;
                    // 주소록 -> SMS
                    case ID_SEND_SMS:
                        // Follows the same flow as mail, based on cell phone numbers.
                        SparseBooleanArray chkItemsSMS = mListView.getCheckedItemPositions();
                        List<String> smsList = new ArrayList<>();
                        List<String> nonSmsList = new ArrayList<>();
                        Contact smsContact;
                        for (int i = 0; i < chkItemsSMS.size(); i++) {
                            if (chkItemsSMS.valueAt(i)) {
                                smsContact = mAdapter.getItem(chkItemsSMS.keyAt(i));
                                if (smsContact.cellPhoneNumber != null && smsContact.cellPhoneNumber.length() > 0) {
                                    smsList.add(smsContact.cellPhoneNumber);
                                } else {
                                    nonSmsList.add(smsContact.name);
                                }
                            }
                        }
                        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        // Numbers are joined with semicolons into one sms: URI, and ACTION_VIEW
                        // hands it to whichever messaging app handles that scheme.
                        String url = "sms:" + Util.join(smsList, "; ");
                        smsIntent.setData(Uri.parse(url));

                        if (nonSmsList.size() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                            builder.setTitle(R.string.send_sms);
                            if (smsList.size() > 0) {
                                if (smsList.size() > SMS_RECIPIENT_MAX_COUNT) {
                                    builder.setMessage(getString(R.string.send_sms_over_limit, SMS_RECIPIENT_MAX_COUNT)).setPositiveButton(R.string.ok, null);
                                } else {
                                    builder
                                            .setMessage(getString(R.string.send_sms_except))
                                            .setNegativeButton(R.string.cancel, null)
                                            .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    startActivity(smsIntent);
                                                }
                                            });
                                }
                            } else {
                                builder.setMessage(getString(R.string.have_not_sms))
                                        .setPositiveButton(R.string.ok, null);
                            }

                            builder.create().show();
                        } else {
                            startActivity(smsIntent);
                        }
                        break;
                }
            }
        };
    }


    /**
     * Runs on the loader's worker thread. For the label type, it matches shared or private
     * contacts and isMyLabel true, combined through ORMLite's infix or and and. Any other type is
     * matched exactly.
     */
    protected void buildQuery(QueryBuilder<Contact, Long> contactQueryBuilder) throws SQLException {
        Where<Contact, Long> where = contactQueryBuilder.where();
        if ("contact_type_label".equals(mType)) {
            where
                    .eq("contactType", "contact_type_shared")
                    .or()
                    .eq("contactType", "contact_type_private")
                    .and()
                    .eq("isMyLabel", true);
        } else {
            where
                    .eq("contactType", mType);
        }

        // A non-empty tag adds a substring LIKE match, so the tag abc matches any row whose tag
        // contains abc.
        if (mTag != null && mTag.length() > 0) {
            where.and()
                    .like("tag", "%" + mTag + "%");
        }
    }


    @Override
    public void init() {
        mAdapter = new ContactListAdapter(getBaseActivity());
        mListView.setAdapter(mAdapter);

        mQuickActionAdapter = new ContactCallQuickActionAdapter(getBaseActivity());
        mQuickAction = new QuickAction(getBaseActivity(), mQuickActionAdapter);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        mQuickAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = mQuickActionAdapter.getItem(position);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + number));
                startActivity(callIntent);
                mQuickAction.hide();
            }
        });

        mAdapter.setOnCheckListener(new ContactListAdapter.OnContactCheckListener() {
            @Override
            public void onCheck(int position, View anchor, boolean isChecked) {
                // Scans for any row that is still checked. The first check starts action mode, and
                // its onStart sets the count to 1, so the count is adjusted only for later
                // changes. Unchecking the last row ends action mode.
                SparseBooleanArray chkItems = mListView.getCheckedItemPositions();
                boolean chk = false;
                for (int i = 0; i < chkItems.size() && !chk; i++) {
                    chk = chkItems.valueAt(i);
                }
                if (chk) {
                    if (mActionModeCustomView == null) {
                        mActionModeCustomView = getBaseActivity().startMyActionMode();
                    } else {
                        if (isChecked) {
                            mActionModeCustomView.increaseCount();
                        } else {
                            mActionModeCustomView.decreaseCount();
                        }
                    }
                } else {
                    if (mActionModeCustomView != null) {
                        getBaseActivity().finishMyActionMode();
                    }
                }
            }
        });

        mAdapter.setOnContactClickListener(new ContactListAdapter.OnContactClickListener() {
            // The signed-in user's number is read once, when the listener is created; it is 0 when
            // the preference is missing.
            Long userSeq;

            {
                SharedPreferences mPrefs = getBaseActivity().getSharedPreferences("solvemex_office", Activity.MODE_PRIVATE);
                userSeq = mPrefs.getLong("pref_userseq", 0);
            }

            @Override
            public void onClick(int position, View anchor) {
                // With a server connection, the row opens a personnel screen. The own-profile
                // screen is chosen when the contact's admin user number equals the stored user;
                // otherwise the detail screen gets the target user number.
                if (mUseServerConnection == true) {
                    mModifyingContact = mAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("hr_contact", mModifyingContact);

                    if (mModifyingContact.adminUserNo == userSeq) {
                        intent.setClass(getBaseActivity(), PersonnelMyInfoActivity.class);
                    } else {
                        intent.setClass(getBaseActivity(), PersonnelDetailActivity.class);
                        intent.putExtra("target_user_no", mModifyingContact.no);
                    }

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getBaseActivity(), ContactDetailActivity.class);
                    mModifyingContact = mAdapter.getItem(position);
                    intent.putExtra("contact_id", mModifyingContact.id);

                    // Label and org lists set contact_is_org to true for the detail screen.
                    if (mType.equals("contact_type_label") || mType.equals("contact_type_org")) {
                        intent.putExtra("contact_is_org", true);
                    } else {
                        intent.putExtra("contact_is_org", false);
                    }
                    intent.putExtra("contact_from_write", isFromWrite);
                    startActivity(intent);
                }
            }
        });

        getBaseActivity().setActionModeCallback(new BaseActivity.ActionModeCallback() {

            @Override
            public void onStart(ActionModeCustomView actionModeCustomView) {
                actionModeCustomView.setCount(1);
            }

            @Override
            public void onFinish(ActionModeCustomView actionModeCustomView) {
                // Clearing every check and dropping mActionModeCustomView lets the next check
                // start a fresh action mode.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    mListView.setItemChecked(i, false);
                }
                mAdapter.notifyDataSetChanged();
                mActionModeCustomView = null;
            }
        });

        mAdapter.setOnCallClickListener(new ContactListAdapter.OnCallClickListener() {
            @Override
            public void onClick(int position, View anchor) {
                mQuickActionAdapter.setContact(mAdapter.getItem(position));
                // The popup is shown only when the adapter found at least one number for this
                // contact.
                if (mQuickActionAdapter.getCount() > 0) {
                    mQuickAction.show(anchor);
                }
            }
        });

        getBaseActivity().setOnSearchListener(new BaseActivity.OnSearchListener() {
            @Override
            public void onSearch(String queryType, String query) {

            }

            @Override
            public void onType(String query) {
                // Each keystroke filters the adapter again, and cancelling the search restores the
                // unfiltered items.
                mAdapter.getFilter().filter(query);
            }

            @Override
            public void onCancelSearch() {
                mAdapter.cancelFilter();
            }
        });

        getBaseActivity().setActionModeSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the action mode count with the row count. Example: with 10 rows and 4
                // checked, it checks all rows and sets the count to 10; with all 10 checked, it
                // unchecks them and ends action mode.
                int checkedItemCount = mActionModeCustomView.getCount();
                int itemCount = mAdapter.getCount();
                boolean isChecked = false;

                if (itemCount > checkedItemCount) {
                    isChecked = true;
                }

                for (int i = 0; i < itemCount; i++) {
                    mListView.setItemChecked(i, isChecked);
                }

                if (isChecked == true) {
                    mActionModeCustomView.setCount(itemCount);
                } else {
                    getBaseActivity().finishMyActionMode();
                }
            }
        });

        AsyncTask<Void, Void, List<Contact>> task = new AsyncTask<Void, Void, List<Contact>>() {

            @Override
            protected List<Contact> doInBackground(Void... params) {
                // Gets the shared ORMLite helper for the query, and the finally block releases it
                // even on error. On SQLException the result stays null.
                List<Contact> results = null;
                DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                try {
                    Dao<Contact, Long> contactDao = dbHelper.getDao(Contact.class);
                    QueryBuilder<Contact, Long> contactQueryBuilder = contactDao.queryBuilder();

                    buildQuery(contactQueryBuilder);

                    // Rows are ordered by sortKey, with name breaking ties.
                    contactQueryBuilder.orderBy("sortKey", true);
                    contactQueryBuilder.orderBy("name", true);
                    results = contactQueryBuilder.query();


                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                // A null result, from a failed query, leaves the adapter unchanged, but the empty
                // notice and the loading screen are still updated.
                if (contacts != null) {

                    final HashMap<Character, Integer> keyMap = new HashMap<>();
                    final ArrayList<Character> keyList = new ArrayList<>();
                    // The quick-search index is built from the sorted contacts into keyList and
                    // keyMap before the contacts go to the adapter.
                    Util.buildQuickSearchMap(contacts, keyList, keyMap);
                    mQuickSearchHelper.setListView(mListView);
                    mAdapter.setItems(contacts);
                    // Posted so it runs after the list has laid out the new items; only then does
                    // getLastVisiblePosition reflect them. Example: with 30 contacts and row 12
                    // the last one visible, 12 < 29, so the index bar is shown.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mQuickSearchHelper.setSearchMap(keyList, keyMap);
                            if (mListView.getLastVisiblePosition() < mAdapter.getCount() - 1) {
                                mQuickSearchHelper.showSearchBar();
                            } else {
                                mQuickSearchHelper.hideSearchBar();
                            }
                        }
                    });
                }

                showEmptyNotiView();
                hideLoadingScreen();
            }
        };

        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting in the serial default queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after a row was opened. refresh reads into the same object the adapter holds,
        // so notifyDataSetChanged shows the edits.
        if (mModifyingContact != null) {
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean result = true;
                    DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                    try {
                        Dao<Contact, Long> contactDao = dbHelper.getDao(Contact.class);
                        // Reloads the row from the database. If that throws or finds no row, the
                        // contact is removed from the list; otherwise the row is redrawn.
                        if (contactDao.refresh(mModifyingContact) == 0) {
                            result = false;
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        result = false;
                    }
                    OpenHelperManager.releaseHelper();
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // mAdapter is checked for null before use. mModifyingContact is cleared either
                    // way, so the next resume skips the reload.
                    if (mAdapter != null) {
                        if (result == false) {
                            mAdapter.remove(mModifyingContact);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    mModifyingContact = null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        setListenersToActivity();
        getBaseActivity().setSearchHint(R.string.search_contact);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the call popup when the configuration changes, since its anchor view is laid out
        // again.
        if (mQuickAction != null)
            mQuickAction.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the type, tag, users, write flag and server mode from the arguments. Without
        // arguments, isFromWrite keeps its false default. The loading screen stays up until the
        // task started by init finishes.
        View rootView = getViewWithLoading(inflater, R.layout.fragment_contact_list, container);
        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mTag = arguments.getString("contact_tag");
            mType = arguments.getString("contact_type");
            mUsers = arguments.getInt("in_users");
            isFromWrite = arguments.getBoolean("contact_from_write");
            mUseServerConnection = arguments.getBoolean("contact_use_server_connection");
        } else {
            mTag = null;
            mType = null;
            mUsers = 0;
            mUseServerConnection = false;
        }

        showLoadingScreen();
        return rootView;
    }

    /**
     * Needs init to have run, since mAdapter is created there.
     */
    protected void setContactShowType(Constants.CONTACT_BELONG_SHOW_TYPE type) {
        mAdapter.setContactShowType(type);
    }

    /**
     * Shows the empty notice when the adapter has no rows and hides it otherwise.
     */
    protected void showEmptyNotiView()
    {
        if(mAdapter.getCount() == 0) {
            mEmptyNotiView.setVisibility(View.VISIBLE);
        }
        else{
            mEmptyNotiView.setVisibility(View.GONE);
        }
    }

    /**
     * Both getters return mType.
     */
    protected String getContactType(){ return mType; }
    protected String getType(){
        return mType;
    }

}
