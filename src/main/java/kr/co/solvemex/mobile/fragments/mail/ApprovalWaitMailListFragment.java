/*
 * Lets the user approve or reject the checked mails of a list through its action mode. Either menu
 * entry opens a confirm dialog. On OK the checked adapter items are collected and a Volley request
 * built from the checked positions is queued. Those items then leave the adapter at once and
 * action mode ends. Only when the server responds does an AsyncTask write the new box value to the
 * local database and refresh the empty view. A network error only shows a toast.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import kr.co.solvemex.mobile.networks.requests.ApprovalMailAcceptRequest;
import kr.co.solvemex.mobile.networks.requests.ApprovalMailRejectRequest;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

public class ApprovalWaitMailListFragment  extends BaseMailListFragment{

    /**
     * Ids of the two action-mode entries, matched in the click listener's switch. The read
     * fragment uses the same two values.
     */
    public static final int ID_APPROVE            = 4101;
    public static final int ID_REJECT             = 4102;

    /**
     * Builds a cancelable confirm dialog but does not show it. OK runs the given listener. Cancel
     * has an empty listener, so clicking it only does AlertDialog's default dismiss.
     */
    private AlertDialog makeDialog(String topMessage, String bottomMessage, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        AlertDialog myratingAlert = builder
                .setTitle(topMessage)
                .setMessage(bottomMessage)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), listener)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        return myratingAlert;
    }

    /**
     * Two text entries, approve then reject, both with icon argument 0, unlike the single
     * trash-icon entry of the other mail lists.
     */
    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {

        ArrayList<SimpleMenu> menus = new ArrayList<>();

        SimpleMenu menuItemAprove = new SimpleMenu(ID_APPROVE, getString(R.string.approve), 0);
        menus.add(menuItemAprove);

        SimpleMenu menuItemReject = new SimpleMenu(ID_REJECT, getString(R.string.reject), 0);
        menus.add(menuItemReject);


        return menus;
    }



    /**
     * Returns a new listener that dispatches on the clicked menu id. Ids other than the two above
     * fall to the empty default and do nothing.
     */
    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        ActionModeCustomView.OnMenuItemClickListener actionModeOnMenuItemClickListener = new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menuItem) {
                switch (menuItem.id) {
                    case ID_APPROVE:
                        makeDialog(getString(R.string.accept_mail), getString(R.string.accept_mail_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Positions whose stored value is false, such as ones that were
                                // checked and then unchecked, are skipped below.
                                SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();

                                // Final so that the success listener can later hand these same
                                // objects to the database task after the adapter has dropped them.
                                final List<MailListItem> selectedItems = new ArrayList<>();
                                for(int i=0; i<checkedItems.size(); i++){
                                    if (checkedItems.valueAt(i)){
                                        // List positions are one greater than adapter indexes, so
                                        // the item sits at keyAt minus one. For example, checked
                                        // position 3 maps to getItem(2).
                                        selectedItems.add(mEmailAdapter.getItem(checkedItems.keyAt(i) - 1));
                                    }
                                }

                                Response.Listener<Boolean> responseListener = new Response.Listener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        // The Boolean result is not examined. Any delivered
                                        // response counts as success.
                                        Toast.makeText(getBaseActivity(), R.string.accept_mail_message_complete, Toast.LENGTH_SHORT).show();

                                        // The local update starts only after the server confirms.
                                        // Using the thread-pool executor lets it run alongside
                                        // other AsyncTasks instead of queuing on the default
                                        // serial one.
                                        new ApprovalAcceptMailTask(ApprovalWaitMailListFragment.this, selectedItems).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                };

                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On failure only a toast is shown and no database change
                                        // is made.
                                        Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                                    }
                                };


                                ApprovalMailAcceptRequest getMailContent = new ApprovalMailAcceptRequest(getBaseActivity(),responseListener, errorListener);

                                // Receives the checked positions and the adapter before removeAll
                                // runs, while those positions still match the adapter's contents.
                                getMailContent.setParameter(mListView.getCheckedItemPositions(), mEmailAdapter);

                                // The fragment tag lets the queue's cancelAll(tag) find this
                                // request.
                                getMailContent.setTag(ApprovalWaitMailListFragment.this);

                                // The items leave the visible list immediately, before the server
                                // answers.
                                mEmailAdapter.removeAll(selectedItems);

                                MyVolley.getRequestQueue().add(getMailContent);

                                // Ends action mode once the request is queued.
                                getBaseActivity().finishMyActionMode();
                            }
                        }).show();
                        break;
                    // Reject repeats the approve steps. It differs only in the dialog texts, the
                    // request class, the completion toast and the task that writes the database.
                    case ID_REJECT:
                        makeDialog(getString(R.string.reject_mail), getString(R.string.reject_mail_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();

                                final List<MailListItem> selectedItems = new ArrayList<>();
                                for(int i=0; i<checkedItems.size(); i++){
                                    if (checkedItems.valueAt(i)){
                                        selectedItems.add(mEmailAdapter.getItem(checkedItems.keyAt(i) - 1));
                                    }
                                }

                                Response.Listener<Boolean> responseListener = new Response.Listener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        Toast.makeText(getBaseActivity(), R.string.reject_mail_message_complete, Toast.LENGTH_SHORT).show();

                                        new ApprovalRejectMailTask(ApprovalWaitMailListFragment.this, selectedItems).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                };

                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                                    }
                                };


                                ApprovalMailRejectRequest getMailContent = new ApprovalMailRejectRequest(getBaseActivity(), responseListener, errorListener);

                                getMailContent.setParameter(mListView.getCheckedItemPositions(), mEmailAdapter);

                                getMailContent.setTag(ApprovalWaitMailListFragment.this);

                                mEmailAdapter.removeAll(selectedItems);

                                MyVolley.getRequestQueue().add(getMailContent);

                                getBaseActivity().finishMyActionMode();
                            }
                        }).show();
                        break;
                    default:
                }
            }
        };
        return actionModeOnMenuItemClickListener;
    }

}
