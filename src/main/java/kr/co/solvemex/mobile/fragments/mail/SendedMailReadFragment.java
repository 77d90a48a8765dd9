/*
 * Extends the mail reading screen for sent mail with a resend action. getMenuItems adds the resend
 * entry only while mail use is enabled in the "solvemex_office" preferences. The click listener
 * handles that entry itself and passes every other id to the base listener. Resend first checks
 * the mail at mMailPosition in MailListSingleton. Mail that is neither secure nor under approval
 * gets a choice between reopening it in the write screen and an immediate server-side resend, and
 * any other mail gets an explanatory dialog.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailResendRequest;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * 메일 보기-보낸 메일인 경우
 */
public class SendedMailReadFragment extends BaseMailReadFragment {

    /**
     * Menu id for the resend entry; the click listener compares against it to decide whether to
     * handle a click here or in the base class.
     */
    public static final int ID_RESEND = 2901;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItems = super.getMenuItems();
        SharedPreferences pref = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // pref_use_mail counts as on when it was never stored, while pref_use_office_mail counts
        // as off, so a fresh install shows resend; it is hidden only when the first is stored
        // false and the second is not true.
        if (pref.getBoolean("pref_use_mail", true) || pref.getBoolean("pref_use_office_mail", false)) {
            menuItems.add(new SimpleMenu(ID_RESEND, getString(R.string.resend), 0, true));
        }

        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == ID_RESEND) {
                    MailListItem mailListItem = MailListSingleton.INSTANCE.getList().get(mMailPosition);
                    // Resend is offered only when isSecure is false and approvalType is 0; for
                    // example, approvalType 1 or any secure mail falls to the else branch and gets
                    // the can-not-resend dialog.
                    if (! mailListItem.isSecure && mailListItem.approvalType == 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                .setMessage(R.string.select_resend)
                                .setPositiveButton(R.string.comfirm_send, new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button sends nothing here; it opens the
                                        // write screen in TEMPMAIL mode with this mail's number
                                        // and box number taken from the list item.
                                        MailListItem mailListItem = MailListSingleton.INSTANCE.getList().get(mMailPosition);
                                        Intent intent = new Intent(mActivity, MailWriteActivity.class);
                                        intent.putExtra("MAIL_NO", mailListItem.no);
                                        intent.putExtra("MAIL_BOX_NO", mailListItem.boxNo);
                                        intent.putExtra("MAIL_WRITE_MODE", "TEMPMAIL");
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.immediately_send, new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        immediatelySendMail();
                                    }
                                })
                                .create();
                        mActivity.addDialog(alertDialog, true);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.app_name)
                                .setMessage(getString(R.string.can_not_resend_secure_mail))
                                .setPositiveButton(R.string.ok, null)
                                .create();
                        mActivity.addDialog(alertDialog, true);
                    }
                } else {
                    SendedMailReadFragment.super.getOnMenuItemClickListener().onMenuItemClicked(view, item);
                }
            }
        };
    }

    /**
     * Queues a MailResendRequest for getMail().no and returns at once; the result is reported only
     * through toasts, with the count 1 formatted into both the progress and the success message.
     */
    private void immediatelySendMail() {
        //  즉시 재발송
        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Toast.makeText(mActivity, getString(R.string.resend_success, 1), Toast.LENGTH_SHORT).show();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        };
        MailResendRequest mailResendRequest = new MailResendRequest(mActivity, listener, errorListener);
        mailResendRequest.setParameter(getMail().no);
        // Tagging with the fragment lets Volley's cancelAll(tag) drop the request by this
        // fragment.
        mailResendRequest.setTag(this);
        MyVolley.getRequestQueue().add(mailResendRequest);

        // This toast appears as soon as the request is queued, before any reply, so the user sees
        // it first and later sees either the success toast or the network error toast.
        Toast.makeText(mActivity, getString(R.string.resending_mail, 1), Toast.LENGTH_SHORT).show();
    }
}
