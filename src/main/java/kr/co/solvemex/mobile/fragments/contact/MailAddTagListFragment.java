/*
 * Changes the tag list's tap behaviour for mail writing. The inherited list opens another
 * activity, but this one opens MailAddContactFragment in the same activity. It passes the tapped
 * tag's type and name, the in_users count and a flag marking the write flow.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import kr.co.solvemex.mobile.models.Tag;

public class MailAddTagListFragment extends TagListFragment {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            Tag tag = mAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("contact_type", tag.contactType);
            bundle.putString("contact_tag", tag.name);
            Bundle arguments = getArguments();
            // Missing arguments give 0, so the contact screen then counts no existing users.
            bundle.putInt("in_users", arguments != null ? arguments.getInt("in_users") : 0);
            bundle.putBoolean("contact_from_write", true);

            MailAddContactFragment fragment = new MailAddContactFragment();
            fragment.setArguments(bundle);
            getBaseActivity().replaceFragment(fragment);
        }
    }
}
