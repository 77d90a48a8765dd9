/*
 * Lets the user pick contacts from a list and returns them to the calling activity as mail
 * recipients. The action-mode menu offers a search icon and an add item. The add handler reads the
 * checked positions of mListView, looks each one up in mAdapter and formats every contact that has
 * an address as an RFC 822 token. It then checks the total against a recipient limit and warns
 * about contacts with no address. finishWithResult puts the comma-joined tokens into the result
 * intent and closes the screen.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.util.Rfc822Token;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

public class MailAddContactFragment extends BaseContactListFragment {
    /**
     * Upper bound on the inherited mUsers count plus the newly selected recipients; for example,
     * mUsers 95 with 6 selected gives 101, which blocks the add.
     */
    private static final int MAIL_RECIPIENT_MAX_COUNT = 100;
    /**
     * Menu id of the add item, matched in the click listener's switch; it must differ from the
     * search item's 9800 so each click reaches the right branch.
     */
    private final int ID_ADD = 10111;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> result = new ArrayList<>();
        // Search item with an icon and an empty title; its clicks fall through to the default
        // branch.
        result.add(new SimpleMenu(9800, "", R.drawable.magnifying));
        result.add(new SimpleMenu(ID_ADD, getString(R.string.add_short), 0));

        return result;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menu) {
                switch (menu.id) {
                    case ID_ADD:
                        final List<String> recipients = new ArrayList<>();
                        List<String> notExistMailAddress = new ArrayList<>();
                        // The sparse array can hold positions whose value is false, so valueAt is
                        // tested before a position is used.
                        SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();

                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (checkedItems.valueAt(i)) {
                                Contact contact = mAdapter.getItem(checkedItems.keyAt(i));
                                String mailAddress = contact.mailAddress;
                                // A contact with a null or empty address is listed by name for the
                                // warning and left out of the recipients.
                                if (mailAddress == null || mailAddress.length() <= 0) {
                                    notExistMailAddress.add(contact.name);
                                    continue;
                                }
                                // Rfc822Token.toString combines the display name and the address
                                // into one recipient string.
                                recipients.add(new Rfc822Token(contact.name, contact.mailAddress, "").toString());
                            }
                        }

                        // The limit check runs before the missing-address check, so an over-limit
                        // selection returns without showing the second dialog.
                        if (mUsers + recipients.size() > MAIL_RECIPIENT_MAX_COUNT) {
                            new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(R.string.add)
                                    .setMessage(getString(R.string.contact_over_limit, MAIL_RECIPIENT_MAX_COUNT))
                                    .setPositiveButton(R.string.ok, null)
                                    .create().show();
                            return;
                        }

                        // recipients is final so the OK callback can return it later; Cancel keeps
                        // the screen open with the selection intact.
                        if (notExistMailAddress.size() > 0) {
                            new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(R.string.add)
                                    .setMessage(getString(R.string.send_mail_except))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishWithResult(recipients);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .create().show();
                            return;
                        }

                        finishWithResult(recipients);
                        break;
                    default:
                        // Any other id, including the search item, goes to the base class's
                        // listener.
                        MailAddContactFragment.super.getOnMenuItemClickListener().onMenuItemClicked(v, menu);
                }
            }
        };
    }

    /**
     * An empty selection also reaches here and still finishes with RESULT_OK.
     */
    public void finishWithResult(List<String> recipients) {
        Intent intent = new Intent();
        // The caller reads this key; entries are joined with "," so each one stays a complete
        // name-and-address token.
        intent.putExtra("MAIL_RECEIVER_LIST", Util.join(recipients, ","));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
