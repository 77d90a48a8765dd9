/*
 * Builds the action bar menu for reading a reserved or approval mail, and handles its send-now and
 * recall actions. getMenuItems picks the items by mApprovalType. The click listener captures the
 * mail at the current position in MailListSingleton. On send-now or recall it removes that mail
 * from the shared list, queues a Volley request, and waits for the result. On success it deletes
 * the local row in a background task and finishes the activity. On failure it re-inserts the mail.
 * Any other id goes to the base listener.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.ApprovalMailRecallRequest;
import kr.co.solvemex.mobile.networks.requests.SendReservedMailRequest;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class WillSendMailReadFragment extends BaseMailReadFragment {

    /**
     * These ids are matched in the click listener below, alongside ids the base listener handles.
     */
    public static final int ID_SEND_NOW = 3101;
    public static final int ID_RECALL = 3102;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // approval mail types other than 0 and 4 get their own menu
        if (mApprovalType != 0 && mApprovalType != 4) {
            // This list is new, so the base class items and send-now are left out. Type 1 gives
            // [recall, make unread], type 2 gives [trash icon, make unread], and any other type
            // gives only [make unread].
            ArrayList<SimpleMenu> items = new ArrayList<>();

            if (mApprovalType == 1) {
                items.add(new SimpleMenu(ID_RECALL, getString(R.string.recall),
                        0, true));
            } else if (mApprovalType == 2) {
                items.add(new SimpleMenu(2734, "", R.drawable.trash));
            }

            // This is added for every approval type that reaches this branch.
            items.add(new SimpleMenu(2738, getString(R
                    .string.make_unread), 0, true));

            return items;
        }

        // Types 0 and 4 keep the base items, with send-now added at the end.
        List<SimpleMenu> items = super.getMenuItems();
        items.add(new SimpleMenu(ID_SEND_NOW, getString(R.string.send_now), 0,
                true));

        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener
    getOnMenuItemClickListener() {
        // The mail is read once, when the listener is built. Both callbacks still hold it after it
        // is removed from the list, which is what lets the error path put it back. The position
        // must be within the list here, or get throws.
        final MailListItem mail =
                (MailListItem) MailListSingleton.INSTANCE
                        .getList().get(getMailPosition());

        return new ActionBarCustomView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClicked(View menuView, SimpleMenu selectedMenu) {
                int id = selectedMenu.id;

                if (id == ID_SEND_NOW) {
                    Response.Listener<Boolean> listener = new Response.Listener
                            <Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            Toast.makeText(mActivity,
                                    getString(R.string.send_now_success, 1),
                                    Toast.LENGTH_SHORT).show();

                            // The mail was already taken out of the list before the request was
                            // queued, so this only refreshes the views.
                            MailListSingleton.INSTANCE
                                    .notifyDataSetChangedIfExist();
                            // If mActivity is not a MailReadActivity, the ClassCastException is
                            // caught and printed, and the local delete and finish still run.
                            try {
                                ((MailReadActivity) mActivity)
                                        .notifyPagerAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The thread pool runs the delete beside other AsyncTasks instead of
                            // on the serial default executor.
                            new SendNowDeleteTask(this, mActivity, mail)
                                    .executeOnExecutor(AsyncTask
                                            .THREAD_POOL_EXECUTOR);
                            mActivity.finish();
                        }
                    };

                    Response.ErrorListener errorListener = new Response
                            .ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A toast is shown and the mail is put back into the shared list at
                            // its position. The screen stays open.
                            Toast.makeText(mActivity, R.string
                                            .network_is_not_smooth,
                                    Toast.LENGTH_SHORT).show();
                            List<MailListItem> list = MailListSingleton.INSTANCE.getList();
                            // Math.min stops add from throwing if the list shrank meanwhile. For
                            // example, position 5 with a list now 3 long puts the mail at index 3,
                            // the end.
                            list.add(Math.min(getMailPosition(), list.size()), mail);
                            MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                        }
                    };

                    SendReservedMailRequest request = new
                            SendReservedMailRequest(mActivity, listener,
                            errorListener);
                    // Send-now takes the number from getMail(), while recall below uses mMailNo.
                    request.setParameter(getMail().no);
                    // Tagging with the fragment lets Volley's cancelAll with this fragment drop
                    // the request.
                    request.setTag(WillSendMailReadFragment.this);

                    // Removed before the request is queued, so the list updates at once. A failed
                    // request puts it back.
                    MailListSingleton.INSTANCE.getList().remove
                            (getMailPosition());
                    MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                    MyVolley.getRequestQueue().add(request);

                    // The 1 is the count passed into the string's format, for a single mail.
                    Toast.makeText(mActivity, getString(R.string.sending_now, 1)
                            , Toast.LENGTH_SHORT).show();
                    // The action mode ends while the request is still pending. The callbacks above
                    // deal with the outcome later.
                    mActivity.finishMyActionMode();
                } else if (id == ID_RECALL) {
                    Response.Listener<Boolean> listener = new Response.Listener
                            <Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            // Unlike send-now, recall shows only this success toast and no toast
                            // when the request is sent.
                            Toast.makeText(mActivity, R.string.success_recall,
                                    Toast.LENGTH_SHORT).show();

                            MailListSingleton.INSTANCE
                                    .notifyDataSetChangedIfExist();
                            try {
                                ((MailReadActivity) mActivity)
                                        .notifyPagerAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The recalled mail's local row is deleted in parallel, as in the
                            // send-now path.
                            new RecallDeleteTask(this, mActivity, mail)
                                    .executeOnExecutor(AsyncTask
                                            .THREAD_POOL_EXECUTOR);
                            mActivity.finish();
                        }
                    };

                    Response.ErrorListener errorListener = new Response
                            .ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mActivity, R.string
                                            .network_is_not_smooth,
                                    Toast.LENGTH_SHORT).show();
                            List<MailListItem> list = MailListSingleton.INSTANCE.getList();
                            // The position is clamped the same way: an index beyond the current
                            // size puts the mail at the end.
                            list.add(Math.min(getMailPosition(), list.size()), mail);
                            MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                        }
                    };

                    ApprovalMailRecallRequest request = new
                            ApprovalMailRecallRequest(mActivity, listener,
                            errorListener);
                    request.setParameter(mMailNo);
                    request.setTag(WillSendMailReadFragment.this);

                    // As with send-now, the mail leaves the shared list before the request is
                    // queued. The error listener above restores it.
                    MailListSingleton.INSTANCE.getList().remove
                            (getMailPosition());
                    MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                    MyVolley.getRequestQueue().add(request);

                    mActivity.finishMyActionMode();
                } else {
                    // The base listener is fetched fresh on each click and handles the shared ids,
                    // such as trash and make unread.
                    WillSendMailReadFragment.super
                            .getOnMenuItemClickListener()
                            .onMenuItemClicked(menuView, selectedMenu);
                }
            }
        };
    }

}
