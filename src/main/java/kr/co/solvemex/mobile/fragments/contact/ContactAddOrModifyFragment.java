/*
 * Shows a form that either creates a new contact or edits a stored one, depending on the arguments
 * read in init. In modify mode, init loads the contact by id from the local ORMLite database on a
 * background thread and fills the fields. The loaded contact is kept in mOriginContact and later
 * passed to the edit request. Each text field has a clear icon that shows only while the field
 * holds text. The save menu item checks the input, queues an add or edit Volley request behind a
 * cancelable progress dialog, and on success returns the server's contact to the caller as an
 * activity result before finishing.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.ContactAddRequest;
import kr.co.solvemex.mobile.networks.requests.ContactEditRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ContactAddOrModifyFragment extends BaseFragment {
    @BindView(R.id.name)
    EditText mNameView;

    @BindView(R.id.contact_mail)
    EditText mMailView;

    @BindView(R.id.contact_cell)
    EditText mCellView;

    @BindView(R.id.contact_phone)
    EditText mPhoneView;

    @BindView(R.id.contact_memo)
    EditText mMemoView;

    @BindView(R.id.contact_tag)
    EditText mTagView;

    @BindView(R.id.contact_company)
    EditText mCompanyView;

    @BindView(R.id.clear_name)
    ImageView mClearName;

    @BindView(R.id.clear_mail)
    ImageView mClearMail;

    @BindView(R.id.clear_cell)
    ImageView mClearCell;

    @BindView(R.id.clear_memo)
    ImageView mClearMemo;

    @BindView(R.id.clear_tag)
    ImageView mClearTag;

    @BindView(R.id.clear_company)
    ImageView mClearCompany;

    @BindView(R.id.clear_phone)
    ImageView mClearPhone;

    /**
     * Id of the only menu item; the click listener matches on it to start a save.
     */
    private final int ID_SAVE = 10002;
    /**
     * Row id of the contact to load in modify mode; stays 0 when the fragment has no arguments.
     */
    private long mId;

    /**
     * Stays false unless the arguments set it; it picks both the background load in init and the
     * edit path on save.
     */
    private boolean mIsModify;
    /**
     * Null until the background load finishes, and null after it if no row matches mId; the edit
     * request needs it.
     */
    private Contact mOriginContact;
    /**
     * Progress dialog of the latest save; every response and error listener dismisses it when set.
     */
    private ProgressDialog mDialog;

    /**
     * Passed unchanged to the add request; null when the arguments lack it, and the edit path
     * ignores it.
     */
    private String mContactType;

    /**
     * Name is always written. Each other field is written only when its value is non-null and
     * non-empty, so a missing value leaves the field as it was, which is blank on a freshly built
     * view.
     */
    private void adjustContact(Contact contact) {
        mNameView.setText(contact.name);
        if (contact.mailAddress != null && contact.mailAddress.length() > 0) {
            mMailView.setText(contact.mailAddress);
        }
        if (contact.cellPhoneNumber != null && contact.cellPhoneNumber.length() > 0) {
            mCellView.setText(contact.cellPhoneNumber);
        }
        if (contact.phoneNumber != null && contact.phoneNumber.length() > 0) {
            mPhoneView.setText(contact.phoneNumber);
        }
        if (contact.memo != null && contact.memo.length() > 0) {
            mMemoView.setText(contact.memo);
        }
        if (contact.tag != null && contact.tag.length() > 0) {
            mTagView.setText(contact.tag);
        }
        if (contact.company != null && contact.company.length() > 0) {
            mCompanyView.setText(contact.company);
        }
    }

    /**
     * Links a clear icon to its field: the watcher shows the icon when the text length is above 0
     * and hides it at 0.
     */
    private void setupEditText(final EditText editText, final ImageView clearView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Starts hidden because the watcher fires only on changes; text written later by
        // adjustContact makes the icon visible through the watcher.
        clearView.setVisibility(View.INVISIBLE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the watcher, which then hides the icon when the resulting
                // text is empty.
                editText.setText(getString(R.string.blank));
            }
        });
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        ArrayList<SimpleMenu> menuItems = new ArrayList<>();
        menuItems.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu item) {
                // Captured once at click time so the async callbacks below show their toasts on
                // the same context.
                final Context context = getBaseActivity();
                // Checks run in order and the first failure shows a toast and returns before any
                // request is sent. Name is required. Mail and cell are optional but must pass the
                // Util check when non-empty. Memo, tag and company are sent unchecked; the add and
                // modify requests carry no phone field.
                if (item.id == ID_SAVE) {
                    String name = mNameView.getText().toString();
                    if (name.isEmpty()) {
                        Toast.makeText(context, R.string.required_contact_name, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String contact_mail = mMailView.getText().toString();
                    if (!contact_mail.isEmpty() && !Util.validateEmail(contact_mail)) {
                        Toast.makeText(context, R.string.invalid_contact_mail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String contact_cell = mCellView.getText().toString();
                    if (!contact_cell.isEmpty() && !Util.validatePhone(contact_cell)) {
                        Toast.makeText(context, R.string.invalid_contact_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Handles server-reported errors for both requests. A003 and A002 each show
                    // their own toast, E001 clears the token and restarts, and any other code
                    // shows nothing. In every case the dialog is dismissed.
                    BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                        @Override
                        public void onSolvemexError(String code, String message) {
                            if (code.equals("A003")) {
                                Toast.makeText(context, R.string.contact_collision, Toast.LENGTH_SHORT).show();
                            } else if (code.equals("A002")) {
                                Toast.makeText(context, R.string.contact_fail, Toast.LENGTH_SHORT).show();
                            } else if (code.equals("E001")) {
                                // Invalid session: drop the stored token and restart
                                ((BaseApplication) getContext().getApplicationContext()).getLocalPreference().edit().remove("pref_access_token").apply();
                                getBaseActivity().restartApp();
                            }
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    };

                    // Transport-level failure, such as a timeout or no connection; it shows a
                    // generic network toast and dismisses the dialog.
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    };
                    // In both branches the request is queued before the dialog is shown. The
                    // dialog's cancel callback cancels that same request, so a back press drops
                    // the pending response and no result is set.
                    if (mIsModify) {
                        Response.Listener listener = new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // The cast relies on the edit request delivering a Contact object
                                // as its response.
                                Contact contact = (Contact) response;
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }

                                Toast.makeText(context, R.string.contact_modify_success, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // The caller reads the saved contact back under the key
                                // extra_contact; finish closes the screen after the result is set.
                                intent.putExtra("extra_contact", contact);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        };

                        final ContactEditRequest request = new ContactEditRequest(getBaseActivity(),"/ADDRESS/modify", listener, errorListener, solvemexErrorListener
                        );
                        // If the background load has not finished or found no row, saving in
                        // modify mode stops here after validation. No request is sent and no
                        // dialog or toast appears.
                        if(mOriginContact!=null){
                            // The edit sends the original contact, its number and its stored type
                            // together with the current form values. The type comes from the
                            // loaded contact, not from mContactType.
                            request.setParameter(mOriginContact, mOriginContact.no, mOriginContact.contactType, name, contact_cell, contact_mail,
                                    mMemoView.getText().toString(), mTagView.getText().toString(), mCompanyView.getText().toString());

                            MyVolley.getRequestQueue().add(request);

                            // The two true flags make the dialog indeterminate and cancelable;
                            // cancelling triggers the listener below.
                            mDialog = ProgressDialog.show(getBaseActivity(), getString(R.string.contact), getString(R.string.saving), true, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    request.cancel();
                                }
                            });
                        }
                    } else {
                        Response.Listener listener = new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Contact contact = (Contact) response;
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }

                                Toast.makeText(context, R.string.contact_add_success, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("extra_contact", contact);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        };

                        final ContactAddRequest request = new ContactAddRequest(getBaseActivity(),"/ADDRESS/add", listener, errorListener, solvemexErrorListener
                        );

                        // A new contact takes its type from the fragment arguments, which may be
                        // null.
                        request.setParameter(mContactType, name, contact_cell, contact_mail,
                                mMemoView.getText().toString(), mTagView.getText().toString(), mCompanyView.getText().toString());

                        MyVolley.getRequestQueue().add(request);

                        mDialog = ProgressDialog.show(getBaseActivity(),getString(R.string.contact), getString(R.string.saving), true, true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.cancel();
                            }
                        });
                    }
                }
            }
        };
    }



    @Override
    public void init() {
        // Without arguments the defaults stay in place: mId 0 and mIsModify false, which means add
        // mode.
        Bundle args = getArguments();
        if(args!=null) {
            mId = args.getLong("contact_id");
            mIsModify = args.getBoolean("contact_is_modify");
            mContactType = args.getString("contact_type");
        }

        if(mIsModify) {
            new AsyncTask<Void, Void, Contact>() {
                @Override
                protected Contact doInBackground(Void... params) {
                    // The helper is released in finally, so each getHelper call is paired with a
                    // releaseHelper even when the query throws.
                    DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                    try {
                        Dao<Contact, Long> dao = dbHelper.getDao(Contact.class);
                        Contact contact = dao.queryForId(mId);
                        return contact;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    // Reached only after an SQLException; onPostExecute then gets null and leaves
                    // the form blank.
                    return null;
                }

                @Override
                protected void onPostExecute(Contact contact) {
                    super.onPostExecute(contact);
                    // Set on the UI thread. A null result keeps mOriginContact null, which makes
                    // save in modify mode a no-op.
                    mOriginContact = contact;
                    if (contact != null) {
                        adjustContact(contact);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_contact_add, container);
        // Binding must come before setupEditText, because the view fields are null until it runs.
        ButterKnife.bind(this, view);
        setupEditText(mNameView, mClearName);
        setupEditText(mMailView, mClearMail);
        setupEditText(mTagView, mClearTag);
        setupEditText(mCellView, mClearCell);
        setupEditText(mMemoView, mClearMemo);
        setupEditText(mCompanyView, mClearCompany);
        setupEditText(mPhoneView, mClearPhone);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, so the load's onPostExecute can write into
        // them.
        init();
        setListenersToActivity();
    }
}
