/*
 * Shows a full-screen popup for a push message, even over the lock screen, with an optional title,
 * an icon, the message text and show/close buttons. init fills the bound views from intent extras;
 * it runs in onCreate and again for each new intent delivered to a running instance. A receiver
 * registered in onCreate closes the popup when the screen turns off. The static isActive flag is
 * true between onStart and onStop.
 */
package kr.co.solvemex.mobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FcmPopupActivity extends Activity
{
    /**
     * Static, so other code can check whether a popup is currently started without holding a
     * reference.
     */
    public static boolean isActive = false;

    private BroadcastReceiver mScreenReceiver;

    @BindView(R.id.icon)
    ImageView mIcon;

    @BindView(R.id.message)
    TextView mMessage;

    @BindView(R.id.message_title)
    TextView mTitle;

    @BindView(R.id.show_button)
    TextView mShowButton;

    @BindView(R.id.close_button)
    TextView mCloseButton;

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags and mask are the same four bits, so exactly these are turned on and other window
        // flags are left unchanged.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fcm_popup);

        ButterKnife.bind(this);

        //스크린이 꺼질 경우 팝업을 종료하기 위한 브로드 캐스트
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // On screen-off the receiver finishes the activity, unregisters itself and nulls the
        // field, so onDestroy skips a second unregister, which would throw
        // IllegalArgumentException.
        mScreenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    FcmPopupActivity.this.finish();
                    FcmPopupActivity.this.unregisterReceiver(mScreenReceiver);
                    mScreenReceiver = null;
                }
            }
        };
        registerReceiver(mScreenReceiver, filter);
        // Must run after ButterKnife.bind, since init writes to the bound views.
        init(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Refills the same views with the new push's content.
        init(intent);
    }

    private void init(Intent intent) {
        String message = intent.getStringExtra("fcm_dialog_message");
        String title = intent.getStringExtra("fcm_dialog_title");
        // With no icon extra, the alarm drawable is shown.
        int iconResId = intent.getIntExtra("fcm_dialog_icon", R.drawable.p59_alarm);
        final Intent showIntent = intent.getParcelableExtra("fcm_dialog_intent");

        // The title is hidden when it is null or empty, and also whenever the approve icon is
        // used, even if a title was sent.
        if (title == null || title.length() <= 0 || iconResId == R.drawable.p59_approve) {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }

        mMessage.setText(message);
        mIcon.setImageResource(iconResId);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FcmPopupActivity.this.finish();
            }
        });

        // Listeners are replaced on each init, so the show button always opens the intent from the
        // latest push.
        mShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a target intent the button does nothing and the popup stays open.
                if (showIntent != null) {
                    startActivity(showIntent);
                    FcmPopupActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // The field is null when the screen-off receiver has already unregistered itself.
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
        super.onDestroy();
    }
}
