/*
 * Hosts the image viewer fragment under the profile title, forwarding the "profile" string extra
 * as its argument.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.ImageViewFragment;

public class ImageViewActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();

        setUpEnabled(true);
        setTitle(getString(R.string.hr_modified_profile_title));

        setOnUpButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Up behaves like the system back button.
                onBackPressed();
            }
        });

        ImageViewFragment fragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        // Forwarded as read; if the caller sent no "profile" extra, the fragment gets null.
        bundle.putString("profile", getIntent().getStringExtra("profile"));

        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
