/*
 * Full-screen popup window that shows one text message inside a wrapper view. The layout is
 * inflated with a root view but not attached to it, then bound to the fields. The popup closes
 * from the close icon, from its separate touch area, or from any touch outside the wrapper. show
 * moves the wrapper to the anchor's vertical screen position before showing at the top-left
 * corner.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;

/**
 * 텍스트를 보여주는 커스텀 팝업윈도우
 */

public class AlertTextPopup extends PopupWindow {

    @BindView(R.id.alert_text_popup_layout)
    ViewGroup mPopupLayout;
    @BindView(R.id.alert_text_popup_wrapper)
    ViewGroup mWrapper;
    @BindView(R.id.alert_text_popup_text)
    TextView mText;
    @BindView(R.id.alert_text_popup_close_icon)
    ImageView mCloseIcon;
    @BindView(R.id.alert_text_popup_close_icon_touch_area)
    View mCloseTouchHelper;

    private Context mContext;

    public AlertTextPopup(BaseActivity baseActivity) {
        // Uses the activity's decor view as the inflate root.
        this(baseActivity, (ViewGroup) baseActivity.getWindow().getDecorView());
    }

    public AlertTextPopup(Context context, ViewGroup rootLayout) {
        super(context);

        this.mContext = context;

        // Not attached to rootLayout; the view becomes the popup's content below.
        View popup = LayoutInflater.from(context).inflate(R.layout.view_alert_text_popup, rootLayout, false);
        ButterKnife.bind(this, popup);

        // fills w/h of screen
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The popup size is the display size in pixels, so the content covers the whole screen.
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        setWidth(w);
        setHeight(h);
        setContentView(popup);

        setBackgroundDrawable(null);

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCloseTouchHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the icon so both paths close the same way.
                mCloseIcon.performClick();
            }
        });

        mPopupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();

                // Touches outside the wrapper's hit rectangle close the popup and return false.
                // Touches inside are consumed.
                mWrapper.getHitRect(rect);
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    mCloseIcon.performClick();
                    return false;
                }

                return true;
            }
        });
    }

    public void setText(String text) {
        this.mText.setText(text);
    }

    public void show(View parent) {
        int[] location = new int[2];

        parent.getLocationOnScreen(location);

        // Aligns the wrapper's top with the anchor's top on screen. The x position is left to the
        // layout.
        mWrapper.setY(location[1]);

        showAtLocation(getContentView(), Gravity.NO_GRAVITY, 0, 0);
    }

}
