/*
 * Shows one mail with approve and reject actions in the action bar. Each action opens a confirm
 * dialog handed to the activity. On OK the mail at mMailPosition in the shared MailListSingleton
 * list is removed and that list refreshed, while a Volley request for mOrgMailNo is queued. On
 * success a toast appears, the list is refreshed again and the activity finishes. On a network
 * error the removed item is put back near its old position and the reader stays open.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ApprovalWaitMailReadFragment extends BaseMailReadFragment{

    /**
     * Same values as in the wait list fragment. They are matched in the menu listener's switch.
     */
    public static final int ID_APPROVE            = 4101;
    public static final int ID_REJECT             = 4102;

    /**
     * Builds a cancelable confirm dialog on mActivity without showing it. OK runs the given
     * listener, and Cancel's empty listener leaves only the default dismiss. Callers pass the
     * result to mActivity.addDialog instead of calling show.
     */
    private AlertDialog makeDialog(String topMessage, String bottomMessage, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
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
     * Two text entries, approve then reject, both with icon argument 0.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        ArrayList<SimpleMenu> menus = new ArrayList<>();

        SimpleMenu menuItemAprove = new SimpleMenu(ID_APPROVE, getString(R.string.approve), 0);
        menus.add(menuItemAprove);

        SimpleMenu menuItemReject = new SimpleMenu(ID_REJECT, getString(R.string.reject), 0);
        menus.add(menuItemReject);

        return menus;
    }


    /**
     * Dispatches on the menu id. Unknown ids hit the empty default and do nothing.
     */
    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        ActionBarCustomView.OnMenuItemClickListener actionModeOnMenuItemClickListener = new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menuItem) {
                switch (menuItem.id) {
                    case ID_APPROVE:
                        AlertDialog makeDialog2 =  makeDialog(getString(R.string.accept_mail), getString(R.string.accept_mail_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Captured before removal so that the error listener can reinsert
                                // this same object. mMailPosition must be a valid index into the
                                // shared list here, or get throws.
                                final MailListItem item = MailListSingleton.INSTANCE.getList().get(mMailPosition);

                                Response.Listener<Boolean> responseListener = new Response.Listener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        // The Boolean result is not examined. Any delivered
                                        // response counts as success.
                                        Toast.makeText(mActivity, R.string.accept_mail_message_complete, Toast.LENGTH_SHORT).show();
                                        // The list screen was already shortened and refreshed at
                                        // confirm time; this refreshes its view once more.
                                        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                                        // The reader closes only on success, so after an error the
                                        // user stays on this mail.
                                        mActivity.finish();
                                    }
                                };

                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                                        List<MailListItem> list = MailListSingleton.INSTANCE.getList();
                                        // Math.min clamps the index in case the shared list shrank
                                        // meanwhile. For example, with mMailPosition 5 and 3 items
                                        // left, the mail goes back at index 3, the end.
                                        list.add(Math.min(mMailPosition, list.size()), item);
                                        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                                    }
                                };


                                ApprovalMailAcceptRequest getMailContent = new ApprovalMailAcceptRequest(mActivity, responseListener, errorListener);

                                // Unlike the list fragment, the request is built from this mail's
                                // number rather than from list positions.
                                getMailContent.setParameter(mOrgMailNo);

                                getMailContent.setTag(ApprovalWaitMailReadFragment.this);

                                // Queuing comes before the local removal. That removal finishes
                                // synchronously on the UI thread, where Volley also delivers
                                // responses, so both listeners see the list already shortened.
                                MyVolley.getRequestQueue().add(getMailContent);

                                // 리스트에서 삭제
                                MailListSingleton.INSTANCE.getList().remove(mMailPosition);
                                // Refreshes whichever list view is registered with the singleton,
                                // if any, so the list screen drops this mail.
                                MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                            }
                        });
                        // Handed to the activity instead of being shown directly.
                        mActivity.addDialog(makeDialog2,true);
                        break;
                    case ID_REJECT:
                        // Reject mirrors approve step for step, with reject texts and
                        // ApprovalMailRejectRequest. The same capture, clamped reinsertion and
                        // finish-on-success rules apply.
                        AlertDialog makeDialogReject = makeDialog(getString(R.string.reject_mail), getString(R.string.reject_mail_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Captured before removal so that the error listener can restore
                                // it. The same valid-index precondition on mMailPosition holds.
                                final MailListItem item = MailListSingleton.INSTANCE.getList().get(mMailPosition);


                                Response.Listener<Boolean> responseListener = new Response.Listener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean result) {
                                        Toast.makeText(mActivity, R.string.reject_mail_message_complete, Toast.LENGTH_SHORT).show();
                                        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                                        mActivity.finish();

                                    }

                                };

                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                                        List<MailListItem> list = MailListSingleton.INSTANCE.getList();
                                        list.add(Math.min(mMailPosition, list.size()), item);
                                        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
                                    }
                                };


                                ApprovalMailRejectRequest getMailContent = new ApprovalMailRejectRequest(mActivity, responseListener, errorListener);

                                getMailContent.setParameter(mOrgMailNo);

                                getMailContent.setTag(ApprovalWaitMailReadFragment.this);

                                MyVolley.getRequestQueue().add(getMailContent);

                                // 리스트에서 삭제
                                MailListSingleton.INSTANCE.getList().remove(mMailPosition);
                                MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();

                            }
                        }) ;
                        mActivity.addDialog(makeDialogReject, true);
                        break;
                    default:
                }
            }
        };
        return actionModeOnMenuItemClickListener;
    }

}
