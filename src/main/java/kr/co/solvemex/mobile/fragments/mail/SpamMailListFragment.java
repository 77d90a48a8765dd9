/*
 * Adds an allow-receive action to the spam list's multi-select mode. For that action the listener
 * gathers the checked mails and sends their cleaned sender addresses to the server's allow/reject
 * rule endpoint in one MailIgnoreRequest. On success it moves the same selection to box "b0".
 * Every other action goes to the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailIgnoreRequest;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * 스팸 메일함 목록
 */
public class SpamMailListFragment extends BaseMailListFragment {

    /**
     * Action-mode menu id for allow-receive; it differs from the reading screen's own
     * allow-receive id 3001.
     */
    public static final int ID_ALLOW_RECEIVE = 3101;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> actionModeMenuItems = super.getActionModeMenuItems();

        actionModeMenuItems.add(new SimpleMenu(ID_ALLOW_RECEIVE, getString(R.string.allow_receive), 0, true));

        return actionModeMenuItems;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id ==  ID_ALLOW_RECEIVE) {
                    // The array from getCheckedItemPositions can hold false entries for unchecked
                    // rows, so only keys whose value is true are collected.
                    SparseBooleanArray checkedPositions = mListView.getCheckedItemPositions();

                    final ArrayList<MailListItem> alist = new ArrayList<MailListItem>();
                    for (int i = 0; i < checkedPositions.size(); i++) {
                        if (checkedPositions.valueAt(i)) {
                            // List positions run one ahead of adapter indexes, so checked position
                            // 3 reads adapter item 2.
                            alist.add((MailListItem)mEmailAdapter.getItem(checkedPositions.keyAt(i) - 1));
                        }
                    }

                    // The count is fixed here, so the success toast reports how many mails were
                    // selected when the action was chosen.
                    final int count = alist.size();

                    Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            Toast.makeText(getBaseActivity(), getString(R.string.multi_allow_success, count), Toast.LENGTH_SHORT).show();
                            // Only after the rule is saved are the selected mails moved to box b0,
                            // the same target the reading screen uses.
                            moveSelectedMails("b0", null, false);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                            // On failure nothing is moved; the adapter is only told to redraw.
                            mEmailAdapter.notifyDataSetChanged();
                        }
                    };
                    // allow
                    ArrayList<String> address = new ArrayList<String>();
                    for (MailListItem listItem : alist) {
                        // One address is added per selected mail, so two mails from the same
                        // sender put that address in the list twice.
                        String allowAddress = Util.purifyEmail(listItem.from);
                        address.add(allowAddress);
                    }
                    MailIgnoreRequest mailIgnoreRequest = new MailIgnoreRequest(getBaseActivity(), "/WEBMAIL/addAllowRejectRule", listener, errorListener);
                    mailIgnoreRequest.setParameter(address, false);
                    mailIgnoreRequest.setTag(SpamMailListFragment.this);
                    MyVolley.getRequestQueue().add(mailIgnoreRequest);
                } else {
                    SpamMailListFragment.super.getActionModeOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }
}
