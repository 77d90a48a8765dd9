/*
 * Turns a click on the read screen's action-bar menu into an action on the mail that the owning
 * BaseMailReadFragment shows, choosing by the menu item's id. The compose modes start
 * MailWriteActivity with a mode string and the mail number. Delete and move go through the
 * fragment's deleteMail and moveMail. Mark unread and block sender build their own Volley requests
 * here, and both use one error listener that only shows a toast.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailIgnoreRequest;
import kr.co.solvemex.mobile.networks.requests.MailMakeReadRequest;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * The read screen's menu: reply, reply-all and forward open the compose screen on this mail;
 * delete, move, mark unread and block the sender go to the server.
 */
class BaseMailReadFragment$11 implements ActionBarCustomView.OnMenuItemClickListener {
    /**
     * The page whose mail the menu acts on; every branch reads the mail number, box, password or
     * activity from it.
     */
    final BaseMailReadFragment fragment;

    BaseMailReadFragment$11(BaseMailReadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The ids are the constants that BaseMailReadFragment.getMenuItems puts on the menu; any other
     * id falls to default and nothing happens.
     */
    public void onMenuItemClicked(View view, SimpleMenu menuItem) {
        final BaseMailReadFragment fragment = this.fragment;
        switch (menuItem.id) {
            case BaseMailReadFragment.ID_REPLY:
                write("REPLY");
                break;
            case BaseMailReadFragment.ID_REPLY_ALL:
                write("REPLYALL");
                break;
            case BaseMailReadFragment.ID_FORWARD:
                write("FORWARD");
                break;
            case BaseMailReadFragment.ID_DELETE:
                fragment.deleteMail();
                break;
            case BaseMailReadFragment.ID_MOVE: {
                // The target boxes come from the shared list helper for the current box number;
                // with a null or empty result the click does nothing, so no empty dialog opens.
                final List<SecondMenuItem> boxes = MailListSingleton.INSTANCE.getMailBoxList(fragment.mBoxNo);
                if (boxes == null || boxes.isEmpty()) {
                    break;
                }
                // names is built in the same order as boxes, so the dialog's which index at the
                // click picks the matching SecondMenuItem.
                String[] names = new String[boxes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = boxes.get(i).name;
                }
                AlertDialog dialog = new AlertDialog.Builder(fragment.mActivity)
                        .setTitle(R.string.move)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final SecondMenuItem box = boxes.get(which);
                                // A locked personal box takes its password.
                                if (box.isSecure) {
                                    // The move dialog passes a null cancel listener, so cancelling
                                    // the password prompt simply drops the move.
                                    fragment.showPasswordDialog(box.hint, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String password) {
                                            // The typed text is the target box's password;
                                            // moveMail sends it together with the current box's
                                            // mPassword, and true makes it a server move.
                                            fragment.moveMail(box.secondTag, password, true);
                                        }
                                    }, null);
                                } else {
                                    fragment.moveMail(box.secondTag, null, true);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                // The dialog goes through the activity's addDialog with its dismiss listener, the
                // same way as the fragment's own password dialog.
                dialog.setOnDismissListener(fragment.mActivity.getDialogDismissListener());
                fragment.mActivity.addDialog(dialog, true);
                break;
            }
            case BaseMailReadFragment.ID_MAKE_UNREAD: {
                // false asks the server to mark the mail unread; on success $11$4 sets isNew on
                // the row that getMailListItem returned at click time and closes the screen.
                MailMakeReadRequest request = new MailMakeReadRequest(fragment.mActivity,
                        new BaseMailReadFragment$11$4(this, fragment.getMailListItem()), networkError());
                request.setParameter(fragment.mMailNo, false, fragment.mPassword);
                request.setTag(fragment);
                MyVolley.getRequestQueue().add(request);
                break;
            }
            case BaseMailReadFragment.ID_IGNORE: {
                // Without a loaded mail there is no sender to block, so the click is ignored until
                // setMail has stored a mail.
                final Mail mail = fragment.getMail();
                if (mail == null) {
                    break;
                }
                ArrayList<String> address = new ArrayList<>();
                // The From text passes through Util.purifyEmail before it goes into the one-entry
                // address list; the success toast shows the unprocessed mail.from.
                address.add(Util.purifyEmail(mail.from));
                MailIgnoreRequest request = new MailIgnoreRequest(fragment.mActivity, "/WEBMAIL/addAllowRejectRule", new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        Toast.makeText(fragment.mActivity, fragment.getString(R.string.reject_success, mail.from), Toast.LENGTH_SHORT).show();
                    }
                }, networkError());
                request.setParameter(address, true);
                request.setTag(fragment);
                MyVolley.getRequestQueue().add(request);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The compose screen gets only the mode (REPLY, REPLYALL or FORWARD) and this mail's mMailNo,
     * not the body.
     */
    private void write(String mode) {
        Intent intent = new Intent(this.fragment.mActivity, MailWriteActivity.class);
        intent.putExtra("MAIL_WRITE_MODE", mode);
        intent.putExtra("MAIL_ORIGINAL_NO", this.fragment.mMailNo);
        this.fragment.startActivity(intent);
    }

    /**
     * Each call returns a new listener; it only shows a toast, leaving the row, the list and the
     * screen as they were.
     */
    private Response.ErrorListener networkError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BaseMailReadFragment$11.this.fragment.mActivity, R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
