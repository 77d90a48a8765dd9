/*
 * Adds an allow-receive action to the reading screen for a spam mail. Choosing it sends the
 * current mail's cleaned sender address to the allow/reject rule endpoint. Success shows the
 * sender, refreshes any list kept in MailListSingleton and moves the mail; failure only warns and
 * refreshes. Every other menu id goes to the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailIgnoreRequest;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * 스팸메일인 경우
 */
public class SpamMailReadFragment extends BaseMailReadFragment{

    public static final int ID_ALLOW_RECEIVE = 3001;    //  받음 허용

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // The inherited menu list is extended in place, so allow-receive comes after every
        // inherited entry.
        List<SimpleMenu> menuItems = super.getMenuItems();

        menuItems.add(new SimpleMenu(ID_ALLOW_RECEIVE, getString(R.string.allow_receive), 0, true));

        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == ID_ALLOW_RECEIVE) {
                    Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            // The toast shows getMail().from as received, not the purified address
                            // that was sent.
                            Toast.makeText(mActivity, getString(R.string.allow_success, getMail().from), Toast.LENGTH_SHORT).show();
                            // List screens are redrawn on both success and failure. Only success
                            // moves the mail, to the inbox "b0" as the spam list does.
                            MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                            moveMail("b0", null, false);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                            MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                        }
                    };
                    // allow
                    ArrayList<String> address = new ArrayList<String>();
                    // Only the address produced by Util.purifyEmail is sent, wrapped in a
                    // one-element list because MailIgnoreRequest takes a list, the same form the
                    // spam list uses for several mails.
                    String allowAddress = Util.purifyEmail(getMail().from);
                    address.add(allowAddress);

                    MailIgnoreRequest mailIgnoreRequest = new MailIgnoreRequest(mActivity, "/WEBMAIL/addAllowRejectRule", listener, errorListener);
                    mailIgnoreRequest.setParameter(address, false);
                    // The tag lets Volley's cancelAll(tag) drop this request by fragment.
                    mailIgnoreRequest.setTag(SpamMailReadFragment.this);
                    // The request is queued and the handler returns; the mail stays on screen
                    // until the success callback moves it.
                    MyVolley.getRequestQueue().add(mailIgnoreRequest);
                } else {
                    SpamMailReadFragment.super.getOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }
}
