/*
 * Hosts a MailWriteFragment and turns the launch intent into its arguments. The four cases are a
 * notification quick reply, a shared text, one or more shared files, and an ordinary compose that
 * carries mail number, receivers, mode and original mail number. Both back and the up button call
 * the fragment's askSaveTemp when the contents were changed and the fragment is resumed. Otherwise
 * they close the screen. changeContentsTextModifiedFlag only ever sets the flag, and nothing in
 * this class clears it.
 */
package kr.co.solvemex.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.fragments.mail.BaseMailWriteFragment;
import kr.co.solvemex.mobile.fragments.mail.MailWriteFragment;

public class MailWriteActivity extends BaseActivity {

    private BaseMailWriteFragment mFragment;
    /**
     * Set through changeContentsTextModifiedFlag. It decides whether leaving the screen goes
     * through askSaveTemp.
     */
    private boolean contentsTextModifiedFlag = false;


    public void changeContentsTextModifiedFlag() {
        contentsTextModifiedFlag = true;
    }

    /**
     * Builds the fragment from the prepared arguments and installs the up-button handler. onCreate
     * calls it last, after the arguments are complete.
     */
    private void init(Bundle bundle) {
        mFragment = new MailWriteFragment();
        mFragment.setArguments(bundle);
        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mFragment.isResumed() && contentsTextModifiedFlag ) {
                    mFragment.askSaveTemp();
                } else {
                    finish();
                }
            }
        });

        replaceFragment(mFragment);
    }

    @Override
    public void onBackPressed() {
        if( mFragment.isResumed() && contentsTextModifiedFlag ) {
            mFragment.askSaveTemp();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        ButterKnife.bind(this);

        Bundle args = new Bundle();
        Intent intent = getIntent();

        // Quick reply: cancels the notification with id 1001 and opens reply mode on the mail from
        // "FLASH_REPLY_DATA_LONG". A missing mail number defaults to 0.
        if (intent.hasExtra("FLASH_REPLY")) {
            FcmUtil.cancelNotification(getApplicationContext(), 1001, false);
            Long mailNo = intent.getLongExtra("FLASH_REPLY_DATA_LONG", 0);

            args.putString("MAIL_WRITE_MODE", "REPLY");
            args.putLong("MAIL_ORIGINAL_NO", mailNo);
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            if ("text/plain".equals(intent.getType())) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null && sharedText.length() > 0) {
                    args.putString("MAIL_SHARED_TEXT", sharedText);
                }
            } else {
                Uri sharedFileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sharedFileUri != null && sharedFileUri.toString().length() > 0) {
                    args.putString("MAIL_SHARED_FILE_URI", sharedFileUri.toString());
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getType() != null) {
            // Multiple share: the URIs are converted to strings in their original order. An empty
            // or missing list adds no key.
            ArrayList<Uri> sharedFileUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (sharedFileUriList != null && sharedFileUriList.size() > 0) {
                ArrayList<CharSequence> sharedFileUriSharedStringList = new ArrayList<>();
                for (Uri u : sharedFileUriList) {
                    sharedFileUriSharedStringList.add(u.toString());
                }
                args.putCharSequenceArrayList("MAIL_SHARED_FILE_URI_LIST", sharedFileUriSharedStringList);
            }
        } else {
            // Ordinary compose: missing extras arrive as 0 or null.
            args.putLong("MAIL_NO", getIntent().getLongExtra("MAIL_NO", 0));
            args.putString("MAIL_RECEIVER_LIST", getIntent().getStringExtra("MAIL_RECEIVER_LIST"));
            args.putString("MAIL_WRITE_MODE", getIntent().getStringExtra("MAIL_WRITE_MODE"));
            args.putLong("MAIL_ORIGINAL_NO", getIntent().getLongExtra("MAIL_ORIGINAL_NO", 0L));
        }
        init(args);
    }
}
