/*
 * Acts on the mail list's action-mode menu, chosen by item id. Move lists the boxes that
 * MailListSingleton keeps for the current box; for a secure box a second dialog asks for its
 * password, then moveSelectedMails runs. Delete goes to deleteSelectedMails. Read and unread send
 * one MailMakeReadRequest whose success listener is BaseMailListFragment$19$4. Block collects the
 * senders of the checked mails and sends them to the reject-rule endpoint. Each path that sends a
 * request ends the action mode right after queuing it.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailIgnoreRequest;
import kr.co.solvemex.mobile.networks.requests.MailMakeReadRequest;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

/**
 * The list's action-mode menu: 2803 move, 2804 delete, 2805 read, 2806 unread, 2807 block the sender.
 */
class BaseMailListFragment$19 implements ActionModeCustomView.OnMenuItemClickListener {
    final BaseMailListFragment fragment;

    BaseMailListFragment$19(BaseMailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClicked(View view, SimpleMenu item) {
        // Final locals let the anonymous dialog and response listeners below capture the fragment
        // and the activity.
        final BaseMailListFragment fragment = this.fragment;
        final BaseActivity activity = fragment.getBaseActivity();

        switch (item.id) {
            case 2803: {
                final List<SecondMenuItem> boxes = MailListSingleton.INSTANCE.getMailBoxList(fragment.getMBoxName());
                // With no box list, no dialog opens and the action mode stays open.
                if (boxes == null) {
                    return;
                }
                // names[i] matches boxes.get(i), so the clicked index maps back to the same box.
                String[] names = new String[boxes.size()];
                for (int i = 0; i < boxes.size(); i++) {
                    names[i] = boxes.get(i).name;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.move)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                final SecondMenuItem target = boxes.get(which);
                                // An unlocked target box moves at once, with a null password.
                                if (!target.isSecure) {
                                    fragment.moveSelectedMails(target.secondTag, null, true);
                                    return;
                                }
                                // A locked box takes its password along.
                                final EditText passwordInput = new EditText(activity);
                                // The input masks what is typed.
                                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AlertDialog passwordDialog = new AlertDialog.Builder(activity)
                                        .setTitle(R.string.password_check)
                                        .setMessage(target.hint)
                                        .setView(passwordInput)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int w) {
                                                // The text is read only when OK is pressed, so an
                                                // empty field is sent as an empty string.
                                                fragment.moveSelectedMails(target.secondTag, passwordInput.getText().toString(), true);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .create();
                                // Both dialogs go through the activity with its dismiss listener,
                                // in the same way.
                                passwordDialog.setOnDismissListener(activity.getDialogDismissListener());
                                activity.addDialog(passwordDialog, true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.setOnDismissListener(activity.getDialogDismissListener());
                activity.addDialog(dialog, true);
                break;
            }
            case 2804:
                fragment.deleteSelectedMails();
                break;
            case 2805:
            case 2806: {
                // getChangeList and getCheckedItemPositions are read here, before
                // finishMyActionMode below clears the checks. The success listener therefore keeps
                // the mails that were checked.
                MailMakeReadRequest request = new MailMakeReadRequest(activity,
                        new BaseMailListFragment$19$4(this, fragment.getChangeList(), item), fragment.getNetworkErrorListener());
                // item.id == 2805 is true for read and false for unread.
                request.setParameter(fragment.mListView.getCheckedItemPositions(), item.id == 2805, fragment.mEmailAdapter, fragment.mPassword);
                request.setTag(fragment);
                MyVolley.getRequestQueue().add(request);
                activity.finishMyActionMode();
                break;
            }
            case 2807: {
                final ArrayList<String> addresses = new ArrayList<>();
                // Each checked mail adds its sender after Util.purifyEmail. Duplicates are kept,
                // so two mails from one sender add the address twice.
                for (MailListItem listItem : fragment.getChangeList()) {
                    addresses.add(Util.purifyEmail(listItem.from));
                }
                MailIgnoreRequest request = new MailIgnoreRequest(activity, "/WEBMAIL/addAllowRejectRule", new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        // The toast names every address, joined with ", ".
                        Toast.makeText(activity, fragment.getString(R.string.reject_success, Util.join(addresses, ", ")), Toast.LENGTH_SHORT).show();
                    }
                }, fragment.getNetworkErrorListener());
                request.setParameter(addresses, true);
                request.setTag(fragment);
                MyVolley.getRequestQueue().add(request);
                activity.finishMyActionMode();
                break;
            }
            // Any other id does nothing.
            default:
        }
    }
}
