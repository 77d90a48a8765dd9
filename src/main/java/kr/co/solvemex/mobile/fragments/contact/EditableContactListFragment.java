/*
 * Extends the base contact list with adding and deleting contacts. In action mode, a trash item
 * gathers the checked rows, removes them from the adapter at once and sends one delete request for
 * them. If the request fails, a toast is shown and init reloads the list. The action bar gets an
 * add item that opens ContactAddOrModifyActivity in create mode for the current contact type. An
 * OK result whose contact type matches getType() shows the loading screen and reloads. All other
 * menu ids fall through to the base class listeners.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ContactAddOrModifyActivity;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.ContactDeleteRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

public class EditableContactListFragment extends BaseContactListFragment {

    /**
     * Both values are menu ids, and ID_ADD_CONTACT is also the request code checked in
     * onActivityResult.
     */
    private static final int ID_ADD_CONTACT = 9801;
    private static final int ID_DELETE = 9802;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        // Appends to the base list, so the base items keep their order and the trash item comes
        // last.
        final List<SimpleMenu> list = super.getActionModeMenuItems();
        list.add(new SimpleMenu(ID_DELETE, getString(R.string.blank), R.drawable.trash));
        return list;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(final View view, SimpleMenu item) {
                switch (item.id) {
                    case ID_DELETE: {
                        final Context context = getBaseActivity();
                        // The array can keep positions that were later unchecked with a false
                        // value, so only true entries are collected; for example, position 2 true
                        // and position 5 false yields one contact.
                        final SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();
                        final List<Contact> contacts = new ArrayList<>();
                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (checkedItems.valueAt(i)) {
                                contacts.add(mAdapter.getItem(checkedItems.keyAt(i)));
                            }
                        }

                        final Response.Listener listener = new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                final List<?> ids = (List<?>) response;
                                // The success toast counts the selected contacts captured above,
                                // not the ids in the response.
                                Toast.makeText(context, getString(R.string.remove_contact_success, contacts.size()), Toast.LENGTH_SHORT).show();
                            }
                        };

                        final Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Toast.makeText(context, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                                // Reloading brings back the rows that were already removed from
                                // the adapter before the request was sent.
                                init();
                            }
                        };

                        Toast.makeText(context, getString(R.string.remove_contact, contacts.size()), Toast.LENGTH_SHORT).show();
                        // Rows leave the list before the server answers, so the screen updates at
                        // once; only the error path restores them.
                        mAdapter.removeAll(contacts);
                        final ContactDeleteRequest request = new ContactDeleteRequest(getBaseActivity(), "/ADDRESS/deleteAddressList", listener, errorListener);
                        // The contact type of the first selected contact is sent for the whole
                        // batch.
                        request.setParameter(contacts, contacts.get(0).contactType);
                        MyVolley.getRequestQueue().add(request);

                        getBaseActivity().finishMyActionMode();
                        showEmptyNotiView();
                        break;
                    }
                    default:
                        // Any other item goes to a listener obtained from the base class.
                        EditableContactListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                        break;
                }
            }
        };
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        final List<SimpleMenu> menuItems = super.getMenuItems();
        menuItems.add(new SimpleMenu(ID_ADD_CONTACT, "", R.drawable.p58_add));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                switch (item.id) {
                    case ID_ADD_CONTACT: {
                        final Intent intent = new Intent(getBaseActivity(), ContactAddOrModifyActivity.class);
                        // false selects create mode, and the new contact gets the type this list
                        // shows.
                        intent.putExtra("contact_is_modify", false);
                        intent.putExtra("contact_type", getContactType());
                        startActivityForResult(intent, ID_ADD_CONTACT);

                        break;
                    }
                    default:
                        EditableContactListFragment.super.getOnMenuItemClickListener().onMenuItemClicked(view, item);
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied after super.onActivityCreated, so the list shows company position as the belong
        // type.
        setContactShowType(Constants.CONTACT_BELONG_SHOW_TYPE.COMPANY_POSITION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add request is handled here; results for other request codes are ignored.
        switch (requestCode) {
            case ID_ADD_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    final Contact contact = (Contact) data.getSerializableExtra("extra_contact");
                    // The list reloads only when the new contact has the type this list shows;
                    // otherwise it stays as it is.
                    if (contact.contactType.equals(getType())) {
                        showLoadingScreen();
                        init();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
