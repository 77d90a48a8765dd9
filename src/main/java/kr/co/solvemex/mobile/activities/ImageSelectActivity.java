/*
 * Hosts the image picker fragment under the gallery title, passing the caller's limit on how many
 * images may be selected. Leaving by back or up reports a cancelled result.
 */
package kr.co.solvemex.mobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.ImageSelectFragment;

public class ImageSelectActivity extends BaseActivity
{
    @Override
    public void onBackPressed()
    {
        // 캔슬인 경우
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();

        setUpEnabled(true);
        setTitle(getString(R.string.gallery));
        setOnUpButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle bundle = new Bundle();
        // Callers that give no limit get a maximum of 10 selected images.
        bundle.putInt("selected_img_max_cnt", getIntent().getIntExtra("selected_img_max_cnt", 10));

        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
