package kr.co.solvemex.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MessengerActivity extends Activity {

    @BindView(R.id.activity_messenger_close) ImageView mClose;
    @BindView(R.id.activity_messenger_download) TextView mDownload;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger);
        ButterKnife.bind(this);

        mClose.setOnClickListener(v -> finish());
        mDownload.setOnClickListener(v -> {
            // The market: scheme opens the details page in an installed store app.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.solvemex.messenger"));
            startActivity(intent);
        });
    }
}
