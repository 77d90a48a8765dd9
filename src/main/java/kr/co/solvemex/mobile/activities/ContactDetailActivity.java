/*
 * Shows one contact's details in the shared base layout, with an up button that finishes the
 * screen. The intent's "contact_id" (0 when absent), "contact_is_org" and "contact_from_write"
 * values are forwarded as fragment arguments. Organization contacts get the read-only fragment and
 * all others the editable one. Because "contact_is_org" defaults to true, an intent without it
 * opens the read-only view.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.contact.EditableContactDetailFragment;
import kr.co.solvemex.mobile.fragments.contact.ReadonlyContactDetailFragment;

public class ContactDetailActivity extends BaseActivity {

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
                ContactDetailActivity.this.finish();
            }
        });

        setTitle(getString(R.string.detail));

        boolean isOrg = getIntent().getBooleanExtra("contact_is_org", true);

        Bundle args = new Bundle();
        args.putLong("contact_id", getIntent().getLongExtra("contact_id", 0));
        args.putBoolean("contact_is_org",  isOrg);
        args.putBoolean("contact_from_write", getIntent().getBooleanExtra("contact_from_write", false));

        // ReadonlyContactDetailFragment is assigned to this type, so it is a subclass of
        // EditableContactDetailFragment and receives the same arguments.
        EditableContactDetailFragment contactDetailFragment;
        if (isOrg)
            contactDetailFragment = new ReadonlyContactDetailFragment();
        else
            contactDetailFragment = new EditableContactDetailFragment();

        contactDetailFragment.setArguments(args);
        replaceFragment(contactDetailFragment);
    }
}
