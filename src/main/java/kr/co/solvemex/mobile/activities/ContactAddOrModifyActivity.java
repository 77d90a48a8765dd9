/*
 * Hosts ContactAddOrModifyFragment in the shared base layout to add or edit a contact, with an up
 * button that closes the screen. The intent's "contact_is_modify" flag, false when absent, picks
 * the Modify or Add title. It is copied along with "contact_id" (0 when absent) and "contact_type"
 * (null when absent) into the fragment's arguments, and the fragment works from those.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.contact.ContactAddOrModifyFragment;

public class ContactAddOrModifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        init();
        ButterKnife.bind(this);
        setUpEnabled(true);
        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactAddOrModifyActivity.this.finish();
            }
        });

        boolean isModify = getIntent().getBooleanExtra("contact_is_modify", false);

        if (isModify) {
            setTitle(getString(R.string.modify));
        }
        else {
            setTitle(getString(R.string.add));
        }

        Bundle bundle = new Bundle();
        bundle.putLong("contact_id", getIntent().getLongExtra("contact_id", 0));
        bundle.putString("contact_type", getIntent().getStringExtra("contact_type"));
        bundle.putBoolean("contact_is_modify", isModify);

        ContactAddOrModifyFragment fragment = new ContactAddOrModifyFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
