/*
 * Shows one contact's details. init reads the contact with id mId from the local ORMLite database
 * on a background thread and renders it through adjustContact. For contacts that are not
 * organization contacts it then asks the server for fresh details and renders those on success.
 * adjustContact fills the name, the company line and the mail, cell, phone, memo and tag rows, and
 * wires icons to write mail, dial, send a text or open a messenger. The edit menu item needs
 * mType, which is set only after a successful local read, and an OK edit result for the same id
 * reruns init.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ContactAddOrModifyActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MessengerActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.ContactDetailRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ColorThemedImageView;

public class EditableContactDetailFragment extends BaseFragment{

    @BindView(R.id.goto_messenger)
    ColorThemedImageView mMessenger;

    @BindView(R.id.name)
    TextView mNameView;
    @BindView(R.id.info)
    TextView mInfoView;

    @BindView(R.id.contact_mail_box)
    RelativeLayout mMailBox;
    @BindView(R.id.contact_cell_box)
    RelativeLayout mCellBox;
    @BindView(R.id.contact_phone_box)
    RelativeLayout mPhoneBox;
    @BindView(R.id.contact_memo_box)
    RelativeLayout mMemoBox;
    @BindView(R.id.contact_tag_box)
    RelativeLayout mTagBox;

    @BindView(R.id.contact_mail)
    TextView mMailView;
    @BindView(R.id.contact_cell)
    TextView mCellView;
    @BindView(R.id.contact_phone)
    TextView mPhoneView;
    @BindView(R.id.contact_memo)
    TextView mMemoView;
    @BindView(R.id.contact_tag)
    TextView mTagView;


    @BindView(R.id.contact_mail_icon)
    ColorThemedImageView mMailIcon;
    @BindView(R.id.contact_cell_icon)
    ColorThemedImageView mCellIcon;
    @BindView(R.id.contact_msg_icon)
    ColorThemedImageView mMsgIcon;
    @BindView(R.id.contact_phone_icon)
    ColorThemedImageView mPhoneIcon;

    /**
     * Serves both as the menu item id and as the request code for startActivityForResult, so
     * onActivityResult can match the edit result by the same value.
     */
    protected final int ID_EDIT = 10001;

    /**
     * Local database id from the "contact_id" argument; it stays 0 when there is no arguments
     * bundle.
     */
    private long mId;
    /**
     * Contact type copied from the locally loaded contact; it stays null until onPostExecute gets
     * a non-null contact, and the edit item does nothing while it is null.
     */
    private String mType;
    /**
     * When true, init renders only the local record and sends no server request.
     */
    private boolean mIsOrg;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Can run twice per load, first with the local record and then with the server record. Every
     * row therefore sets its visibility in both branches, so a later call fully replaces what an
     * earlier call showed. Click listeners capture the contact passed in, so they act on the most
     * recently rendered values.
     */
    final void adjustContact(final Contact contact) {
        // A user number of 0 means there is no messenger user, so the button is hidden.
        if (contact.adminUserNo != 0) {
            mMessenger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //메신저 앱이 설치되어 있으면 해당 유저 번호를 넘겨 실행.
                    //그렇지 않으면 앱 내 메신저 화면으로 진입.
                    PackageManager pm = getActivity().getPackageManager();
                    // Scans every installed package for the external messenger's package name;
                    // isInstalled stays false when none matches.
                    List<PackageInfo> installedAppList = pm.getInstalledPackages(0);
                    boolean isInstalled = false;
                    for (PackageInfo app : installedAppList) {
                        if (app.packageName.equals("kr.co.solvemex.messenger")) {
                            isInstalled = true;
                            break;
                        }
                    }
                    if (isInstalled) {
                        Intent messengerLaunchIntent = pm.getLaunchIntentForPackage("kr.co.solvemex.messenger");
                        // Only the external app receives the contact's user number; the in-app
                        // fallback below starts MessengerActivity with no extras.
                        messengerLaunchIntent.putExtra("kr.co.solvemex.messenger.userseq", contact.adminUserNo);
                        startActivity(messengerLaunchIntent);
                    } else {
                        final Intent intent = new Intent(getBaseActivity(), MessengerActivity.class);
                        startActivity(intent);
                    }
                }
            });
            mMessenger.setVisibility(View.VISIBLE);
        } else {
            mMessenger.setVisibility(View.GONE);
        }

        mNameView.setText(contact.name);

        final StringBuilder builder = new StringBuilder();
        // Part and title are added only when non-empty, each after ", " when text precedes it. For
        // example, company "Co", part "Sales" and title "Lead" give "Co, Sales, Lead", and an empty
        // part gives "Co, Lead".
        if (contact.company != null) {
            builder.append(contact.company);
        }

        if (contact.companyPart != null && contact.companyPart.length() > 0) {
            if (builder.length() > 0) builder.append(", ");
            builder.append(contact.companyPart);
        }

        if (contact.companyTitle != null && contact.companyTitle.length() > 0) {
            if (builder.length() > 0) builder.append(", ");
            builder.append(contact.companyTitle);
        }

        mInfoView.setText(builder.toString());

        // Each optional row is shown only for a non-null, non-empty value and hidden otherwise.
        if (contact.mailAddress != null && contact.mailAddress.length() > 0) {
            mMailBox.setVisibility(View.VISIBLE);
            mMailView.setText(contact.mailAddress);

            mMailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getBaseActivity(), MailWriteActivity.class);
                    // Rfc822Token formats the name and the address as one recipient, in the form
                    // Name <address>.
                    intent.putExtra("MAIL_RECEIVER_LIST",
                            new Rfc822Token(contact.name, contact.mailAddress, "").toString());
                    startActivity(intent);
                }
            });
        } else {
            mMailBox.setVisibility(View.GONE);
        }

        // The same cell number drives both the dial icon and the message icon.
        if (contact.cellPhoneNumber != null && contact.cellPhoneNumber.length() > 0) {
            mCellBox.setVisibility(View.VISIBLE);
            mCellView.setText(contact.cellPhoneNumber);

            mCellIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    intent.setData(Uri.parse("tel:" + contact.cellPhoneNumber));
                    startActivity(intent);
                }
            });

            mMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with an sms: URI opens a messaging app addressed to the cell
                    // number.
                    intent.setData(Uri.parse("sms:" + contact.cellPhoneNumber));
                    startActivity(intent);
                }
            });
        } else {
            mCellBox.setVisibility(View.GONE);
        }

        if (contact.phoneNumber != null && contact.phoneNumber.length() > 0) {
            mPhoneBox.setVisibility(View.VISIBLE);
            mPhoneView.setText(contact.phoneNumber);

            mPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contact.phoneNumber));
                    startActivity(intent);
                }
            });
        } else {
            mPhoneBox.setVisibility(View.GONE);
        }

        if (contact.memo != null && contact.memo.length() > 0) {
            mMemoBox.setVisibility(View.VISIBLE);
            mMemoView.setText(contact.memo);
        } else {
            mMemoBox.setVisibility(View.GONE);
        }

        if (contact.tag != null && contact.tag.length() > 0) {
            mTagBox.setVisibility(View.VISIBLE);
            mTagView.setText(contact.tag);
        } else {
            mTagBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        final List<SimpleMenu> menus = new ArrayList<>();
        menus.add(new SimpleMenu(ID_EDIT, getString(R.string.edit), 0));
        return menus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                switch (item.id) {
                    case ID_EDIT:
                        // A null type means the local read has not produced a contact yet, so the
                        // edit screen is not opened.
                        if (mType == null) return;

                        final Intent intent = new Intent(getBaseActivity(), ContactAddOrModifyActivity.class);
                        intent.putExtra("contact_is_modify", true);
                        intent.putExtra("contact_type", mType);
                        intent.putExtra("contact_id", mId);
                        // The result comes back to onActivityResult under the ID_EDIT request
                        // code.
                        startActivityForResult(intent, ID_EDIT);
                        break;
                }
            }
        };
    }

    @Override
    public void init() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong returns 0 when the key is absent.
            mId = bundle.getLong("contact_id");
            mIsOrg = bundle.getBoolean("contact_is_org");
            boolean isFromWrite = bundle.getBoolean("contact_from_write", false);
            // When the "contact_from_write" flag is set, the mail icon is hidden.
            if (isFromWrite) {
                mMailIcon.setVisibility(View.GONE);
            }
        }

        final SharedPreferences prefs = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // The icon is hidden only when both mail preferences are off; when unset they default to
        // true and false, so by default it stays visible.
        if (!prefs.getBoolean("pref_use_mail", true) && !prefs.getBoolean("pref_use_office_mail", false)) {
            mMailIcon.setVisibility(View.GONE);
        }

        // 로컬 DB에서 비동기로 조회해 먼저 화면에 보여준 뒤, 서버에서 받은 정보로 갱신.
        new AsyncTask<Void, Void, Contact>() {

            @Override
            protected Contact doInBackground(Void... voids) {
                // The helper is released in finally, so each get is balanced by a release even
                // when the query throws.
                DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                Contact contact = null;
                try {
                    QueryBuilder<Contact, ?> builder = helper.getDao(Contact.class).queryBuilder();
                    // queryForFirst returns null when no row matches, and a SQLException also
                    // leaves contact null; in both cases onPostExecute renders nothing and mType
                    // stays null.
                    builder.where().eq("id", mId);

                    contact = builder.queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                return contact;
            }

            @Override
            protected void onPostExecute(Contact contact) {
                if (contact != null) {
                    // Setting mType here is what enables the edit menu item.
                    mType = contact.contactType;
                    // The local record is rendered before the network call, so the screen is
                    // filled without waiting for the server.
                    adjustContact(contact);

                    //조직 연락처는 서버 상세조회를 하지 않음.
                    if (mIsOrg) {
                        return;
                    }

                    /**
                     * 서버로부터 상세조회.
                     * 실패할 경우 기존 내용을 그대로 보여준다.
                     */
                    final ContactDetailRequest request = new ContactDetailRequest(getBaseActivity(),
                            "/ADDRESS/get",
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    // A null server response leaves the locally rendered contact
                                    // on screen.
                                    Contact serverContact = (Contact) response;

                                    if (serverContact != null) {
                                        adjustContact(serverContact); //화면에 반영
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    //딱히 해줄게 없음...
                                }
                            });
                    // The server lookup uses the contact's no and contactType, not the local id
                    // mId.
                    request.setParameter(contact.no, contact.contactType);
                    // Tagging the request with this fragment lets the Volley queue find or cancel
                    // it by tag.
                    request.setTag(EditableContactDetailFragment.this);
                    MyVolley.getRequestQueue().add(request);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound the views, which init and adjustContact use.
        init();
        setListenersToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled edit, leave the screen as it is.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case ID_EDIT: //연락처 편집 결과
                    final Contact contact = (Contact) data.getSerializableExtra("extra_contact");
                    // init runs again only when the edited contact is the one shown, which
                    // re-reads the database and, for non-organization contacts, the server.
                    if (mId == contact.id) {
                        init();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_contact_detail, container);
        // Assigns the @BindView fields through EditableContactDetailFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is created once per fragment instance and reused on later resumes.
        if(mBroadcastReceiver == null) {
            // 아무 처리도 하지 않는 수신기
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            };
        }
    }
}
