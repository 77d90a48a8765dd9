/*
 * Adds pull-to-refresh to a ListView: a header row is collapsed with a negative top margin and
 * grows as the user drags down from the top of the list. Touch handling turns the drag into a
 * damped height through calculatePullResistance and setHeaderHeight, and moves between states
 * through setState, which drives the arrow, the loading icon and the time text. Releasing past the
 * header's natural height enters REFRESHING and calls the listener. Once another state such as
 * REFRESH_SUCCESS or REFRESH_FAIL is set, RELEASE takes the header away and DEFAULT lets new
 * touches in again.
 */
package kr.co.solvemex.mobile.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.Util;

public class SolvemexListView extends ListView {

    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    private static final long ARROW_ICON_ANIMATION_DURATION = 200L;
    private static final long RETURN_ANIMATION_DURATION = 400L;

    /**
     * These are static, so all instances share the values read by whichever instance was
     * constructed last.
     */
    private static float mPullResistanceFrom;
    private static float mPullResistanceTo;

    private float mStartYPoint;
    private float mPreviousYPoint;

    private int mCurrentHeaderHeight;
    private int mOriginHeaderHeight;

    private State mState;

    private Handler mMainLooper;
    private Runnable mRefreshFailProcess;

    private View mRefreshHeader;
    private ImageView mRefreshLoadingIcon;
    private ImageView mRefreshArrowIcon;
    private TextView mRefreshTimeText;

    private OnRefreshListener mRefreshListener;

    private Date mDate;

    private Animation mReturnSizeAnimation;
    private DecelerateInterpolator mReturnSizeAnimationInterpolator;
    private Animation.AnimationListener mReturnSizeAnimationListener;

    public SolvemexListView(Context context)
    {
        super(context);
        init(context);
    }

    public SolvemexListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SolvemexListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public enum State {
        DEFAULT,
        PULLING,
        PULL_END,
        REFRESHING,
        REFRESH_SUCCESS,
        REFRESH_FAIL,
        RELEASE,
        RETURNING
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Damps the drag with a log curve: 0 maps to 0, and a drag equal to mPullResistanceFrom maps
     * to exactly mPullResistanceTo, after which growth slows. If the two were 300 and 100, a
     * 600-pixel drag would give 100 × ln(1 + 2 × 1.718) ≈ 149.
     */
    private float calculatePullResistance(final float pullRange) {
        return (float) (mPullResistanceTo * Math.log(1 + pullRange / mPullResistanceFrom * (Math.E - 1)));
    }

    /**
     * Returns the stored refresh time, creating it on first use. Only an update request replaces
     * it with the current moment, so a failed refresh can show the last successful time again.
     */
    private Date getCurrentTime(final boolean isUpdate) {
        if (mDate == null) {
            mDate = new Date();
        } else {
            if (isUpdate) {
                mDate = new Date();
            }
        }
        return mDate;
    }

    private void init(Context context)
    {
        mPullResistanceFrom =  context.getResources().getDimension(R.dimen.pull_resistance_from);
        mPullResistanceTo = context.getResources().getDimension(R.dimen.pull_resistance_to);

        mMainLooper = new Handler(Looper.getMainLooper());
        mRefreshFailProcess = new Runnable() {
            @Override
            public void run() {
                setState(State.RELEASE);
                setRefreshTime(getCurrentTime(false));
            }
        };

        final View headerView = LayoutInflater.from(context).inflate(R.layout.view_list_refresh, this, false);
        mRefreshHeader = headerView.findViewById(R.id.refresh_header);
        mRefreshLoadingIcon = (ImageView)mRefreshHeader.findViewById(R.id.refresh_loading_icon);
        mRefreshArrowIcon = (ImageView)mRefreshHeader.findViewById(R.id.refresh_arrow_icon);
        mRefreshTimeText = (TextView)mRefreshHeader.findViewById(R.id.refresh_time_text);

        addHeaderView(headerView);

        // The header's natural height is known only after the first layout, so it is read once
        // here and the header is then collapsed by entering DEFAULT. The listener removes itself
        // so that later layouts do not reset the state.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mOriginHeaderHeight = mRefreshHeader.getMeasuredHeight();
                setState(State.DEFAULT);

                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The list reports itself clickable only while scrolling is idle.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE){
                    setClickable(true);
                } else {
                    setClickable(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        initAnimation();
    }

    private void initAnimation()
    {
        mReturnSizeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame subtracts interpolatedTime / 4 of the height left by the previous
                // frame, because setHeaderHeight updates mCurrentHeaderHeight. The header is set
                // to 0 when onAnimationEnd enters DEFAULT.
                int diff = mCurrentHeaderHeight - (int)(mCurrentHeaderHeight * (interpolatedTime / 4));
                setHeaderHeight(diff);
            }
        };

        mReturnSizeAnimationInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
        mReturnSizeAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setState(State.DEFAULT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        mReturnSizeAnimation.setAnimationListener(mReturnSizeAnimationListener);
        mReturnSizeAnimation.setDuration(RETURN_ANIMATION_DURATION);
        mReturnSizeAnimation.setInterpolator(mReturnSizeAnimationInterpolator);
    }

    /**
     * Height above the natural height becomes extra bottom margin rather than a taller view, and
     * the hidden part is a negative top margin. With a natural height of 120, a request of 150
     * gives top 0 and bottom 30, and 40 gives top -80; mCurrentHeaderHeight becomes 150 or 40.
     */
    private void setHeaderHeight(int newHeight)
    {
        int bottomMargin = 0;
        if (newHeight > mOriginHeaderHeight) {
            bottomMargin = newHeight - mOriginHeaderHeight;
            newHeight = mOriginHeaderHeight;
        } else if (newHeight < 0) {
            newHeight = 0;
        }

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRefreshHeader.getLayoutParams();

        layoutParams.topMargin = newHeight - mOriginHeaderHeight;
        layoutParams.bottomMargin = bottomMargin;
        mCurrentHeaderHeight = newHeight + bottomMargin;
        mRefreshHeader.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // New gestures are refused until the header is back in DEFAULT, so no pull can start
        // during a refresh or the return animation. Exceptions from dispatch are reported as
        // unhandled.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mState != State.DEFAULT) {
                return false;
            }
        }
        try
        {
            return super.dispatchTouchEvent(ev);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // -1 marks a gesture that began with the list scrolled or the header open. The first
            // move then only re-baselines mStartYPoint, so a pull measured from that point can
            // still start later in the same gesture.
            if (getFirstVisiblePosition() == 0 && mCurrentHeaderHeight == 0) {
                mPreviousYPoint = ev.getY();
            } else {
                mPreviousYPoint = -1;
            }

            mStartYPoint = ev.getY();
        }

        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        float currentYPoint;
        boolean isAtTop = true;
        boolean isMoveUp;
        int pullRange;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentYPoint = ev.getY();

                // With the header collapsed, the list counts as at the top only if the first row
                // after the header sits at 0 or there are no children.
                if (mCurrentHeaderHeight <= 0) {
                    isAtTop = false;
                    if (getChildCount() > 1) {
                        View view = getChildAt(1);
                        if (view.getTop() == 0) {
                            isAtTop = true;
                        }
                    }

                    if (getChildCount() <= 0) {
                        isAtTop = true;
                    }
                }

                if (mPreviousYPoint != -1 && getFirstVisiblePosition() == 0 && isAtTop) {
                    pullRange = Math.round(calculatePullResistance(currentYPoint - mStartYPoint));
                    isMoveUp = pullRange > Math.round(calculatePullResistance(mPreviousYPoint - mStartYPoint));
                    // Only resize the header while it is open or the pull is growing
                    if (mCurrentHeaderHeight > 0 || isMoveUp) {
                        // PULL_END is reached once the damped pull reaches the natural header
                        // height. setState ignores repeats, so the arrow rotates only when the
                        // state changes.
                        final int expectedHeight = Math.round(pullRange);
                        if (expectedHeight >= mOriginHeaderHeight) {
                            setState(State.PULL_END);
                        } else {
                            setState(State.PULLING);
                        }

                        // Consuming the move keeps the base list from scrolling while the header
                        // is resized.
                        if (mCurrentHeaderHeight >= 0) {
                            handled = true;
                        }

                        setHeaderHeight(expectedHeight);
                    }

                } else {
                    mStartYPoint = currentYPoint;
                }
                mPreviousYPoint = currentYPoint;

                break;

            case MotionEvent.ACTION_CANCEL:

                // A cancelled gesture never starts a refresh; it only collapses the header.
                setState(State.RELEASE);

                break;

            case MotionEvent.ACTION_UP:

                // Only a release past the full header height starts a refresh, and any shorter
                // pull just collapses the header.
                if (mState == State.PULL_END) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RELEASE);
                }

                break;
        }

        if (!handled) {
            try
            {
                return super.onTouchEvent(ev);
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return true ;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    public void setRefreshTime(final Date date) {
        mRefreshTimeText.setText(Util.getDateString(getContext(), date, getContext().getString(R.string.last_confirm_format)));
    }

    /**
     * Setting the current state again does nothing, so the arrow animations and the listener run
     * once per transition. Some states move on at once by calling setState again from inside this
     * switch.
     */
    public void setState(final State state) {
        if (mState == state) {
            return;
        }

        mState = state;

        switch (mState) {
            case DEFAULT: {

                final AnimationDrawable anim = (AnimationDrawable) mRefreshLoadingIcon.getDrawable();
                anim.stop();
                mRefreshArrowIcon.clearAnimation();
                mRefreshLoadingIcon.setVisibility(View.INVISIBLE);
                mRefreshArrowIcon.setVisibility(View.VISIBLE);

                setHeaderHeight(0);
                break;
            }

            case PULLING: {
                ObjectAnimator.ofFloat(mRefreshArrowIcon, "rotation", 180f, 0f).setDuration(ARROW_ICON_ANIMATION_DURATION).start();
                break;
            }

            case PULL_END: {
                ObjectAnimator.ofFloat(mRefreshArrowIcon, "rotation", 0f, 180f).setDuration(ARROW_ICON_ANIMATION_DURATION).start();
                break;
            }

            case REFRESHING: {

                final AnimationDrawable anim = (AnimationDrawable) mRefreshLoadingIcon.getDrawable();
                anim.start();
                mRefreshArrowIcon.clearAnimation();
                mRefreshLoadingIcon.setVisibility(View.VISIBLE);
                mRefreshArrowIcon.setVisibility(View.INVISIBLE);

                // The state stays REFRESHING until setState is called with another state, such as
                // REFRESH_SUCCESS or REFRESH_FAIL. Without a listener it succeeds at once.
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                } else {
                    setState(State.REFRESH_SUCCESS);
                }

                break;
            }

            case REFRESH_FAIL: {

                mRefreshTimeText.setText(getContext().getString(R.string.last_confirm_fail_msg));
                // After half a second the header is released and the text goes back to the last
                // successful time, or to now if there was none.
                mMainLooper.postDelayed(mRefreshFailProcess, 500);

                break;
            }

            case REFRESH_SUCCESS: {

                // RELEASE is entered before the time is updated, so the new time text is written
                // while the header is already returning.
                setState(State.RELEASE);
                setRefreshTime(getCurrentTime(true));

                break;
            }

            case RELEASE: {

                mRefreshHeader.clearAnimation();
                // When the header's top offset equals minus its natural height, the header is
                // already hidden. The animation is then skipped, and the state passes through
                // RETURNING to DEFAULT.
                if (getFirstVisiblePosition() == 0 && mOriginHeaderHeight != (-mRefreshHeader.getTop())) {
                    mRefreshHeader.startAnimation(mReturnSizeAnimation);
                } else {
                    setState(State.RETURNING);
                }

                break;
            }

            case RETURNING: {

                setState(State.DEFAULT);

                break;
            }
        }

    }

}
