/*
 * Lists the contacts under one tag of the shared or personal contacts: the tag name from the
 * intent becomes both the screen title and an argument, passed with the contact type to an
 * EditableContactListFragment.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.contact.EditableContactListFragment;

/**
 * [공용 연락처/개인 연락처에서 선택된 태그목록(그룹)] 보여주는 액티비티
 */
public class TagContactListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();

        setUpEnabled(true);
        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String tagTitle = getIntent().getStringExtra("contact_tag");
        setTitle(tagTitle);

        EditableContactListFragment contactListFragment = new EditableContactListFragment();
        Bundle args = new Bundle();
        args.putString("contact_type", getIntent().getStringExtra("contact_type"));
        // The same string serves as title and argument, so a missing contact_tag extra gives a
        // null title and a null tag argument.
        args.putString("contact_tag", tagTitle);
        contactListFragment.setArguments(args);
        replaceFragment(contactListFragment);
    }
}
