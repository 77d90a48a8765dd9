/*
 * Screen that hosts one contact fragment, chosen by the intent's contact type, with the intent's
 * title and an up button that finishes the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.contact.MailAddContactFragment;
import kr.co.solvemex.mobile.fragments.contact.MailAddTagListFragment;

public class MailAddContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        init();

        // Setting for get title and set up(back) button

        setUpEnabled(true);
        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Getting DATA
        Intent intent = getIntent();
        // A missing fragment_title extra yields a null title.
        setTitle(intent.getStringExtra("fragment_title"));

        Bundle args = new Bundle();

        String contactType = intent.getStringExtra("contact_type");


        args.putString("contact_type", contactType);
        // in_users defaults to 0 when the extra is absent.
        args.putInt("in_users", intent.getIntExtra("in_users", 0));

        // Set unconditionally, unlike the two values copied from the intent.
        args.putBoolean("contact_from_write", true);

        BaseFragment fragment;

        // Calling equals on the literal handles a null contact type, which falls to
        // MailAddContactFragment like any other value.
        if ("contact_type_tag_list".equals(contactType)) {
            fragment = new MailAddTagListFragment();
        } else {
            fragment = new MailAddContactFragment();
        }

        // Arguments are attached before replaceFragment so the fragment already has them when it
        // starts.
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

}
