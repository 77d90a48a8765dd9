/*
 * Base screen behaviour shared by the app's activities. It binds a custom toolbar whose normal
 * bar, search bar and action-mode bar are swapped with alpha animations, and it routes fragment
 * changes through one content container. Fragment operations requested while the window is
 * unfocused or state is saved are queued and replayed in onPostResume. Shown dialogs are tracked
 * so onDestroy can dismiss them, and a server session check runs when the app comes back from the
 * background. Subclasses must call init() after setting a layout that holds R.id.actionBar,
 * because most toolbar and search methods dereference the views it looks up.
 */
package kr.co.solvemex.mobile.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.SearchAdapter;
import kr.co.solvemex.mobile.event.ActivityResultEvent;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SearchType;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.NotiServerRequest;
import kr.co.solvemex.mobile.networks.requests.StandardRequest;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.DeferredFragmentTransaction;
import kr.co.solvemex.mobile.util.SolvemexEventBus;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onCreate prepares the dialog list, the deferred-transaction queue and the locale receiver.
 * init() binds the toolbar views, so calls that touch the toolbar must come after it.
 */
public class BaseActivity extends DefaultActivity {

    /**
     * Read only by replaceFragment; any value other than SLIDE or FADE_OUT, including NONE, leaves
     * the fragment transaction without custom animations.
     */
    public static final int ANIMATION_TYPE_NONE = 0;//no animation
    public static final int ANIMATION_TYPE_SLIDE = 1;//slide left/right
    public static final int ANIMATION_TYPE_FADE_OUT = 2;//fade in/out

    /**
     * Static, so all BaseActivity instances share it: onResume sets it true and onPause sets it
     * false, and whichever ran last wins. While it is false, fragment operations are queued
     * instead of committed.
     */
    private static boolean isWindowFocused;

    /**
     * Fragment last committed to main_contents_container through replaceFragment; it is assigned
     * only after a commit that did not throw, and popping the back stack does not change it.
     */
    private BaseFragment mCurrentFragment;
    /**
     * True from onCreate on; onStop sets it false only when the activity is not finishing and no
     * BaseActivity window is focused, and the next onStart seeing false triggers a session check.
     */
    private boolean isAppForeground;

    private ActionBarCustomView mActionBarCustomView;
    private ActionModeCustomView mActionModeCustomView;
    /**
     * Dialogs registered through addDialog or restartApp; onDestroy dismisses those still listed,
     * and dismiss listeners take entries out.
     */
    protected List<Dialog> mDialogList;
    /**
     * Shared listener handed out by getDialogDismissListener; it calls removeDialog so a dismissed
     * dialog leaves mDialogList.
     */
    private DialogInterface.OnDismissListener mDialogDismissListener;
    /**
     * Set true only when the show animation ends and false only when the hide animation ends, so
     * it stays false during the 200 ms fade-in.
     */
    private boolean mIsActionMode = false;
    /**
     * Unlike the action-mode flag, this flips right after the animation starts, not when it ends.
     */
    private boolean mIsSearchMode = false;
    private ObjectAnimator mSearchModeAnim;
    private ObjectAnimator mActionModeAnim;
    private View mSearchView;
    private ImageView clearTextView;
    private AutoCompleteTextView mSearchEditText;
    private OnSearchListener mSearchListener;
    private SearchAdapter mSearchAdapter;
    private ActionModeCallback mActionModeCallback;
    private LocaleChangedReceiver mLocaleChangedReceiver;
    private ProgressDialog mLogoutProgressDialog;

    /**
     * Registered in init and unregistered in onDestroy; it only logs screen on/off broadcasts.
     */
    private ScreenActionReceiver mReceiver;

    /**
     * onSearch fires on a suggestion click or the keyboard search action, onType on every text
     * change, and onCancelSearch on the cancel button or on back while searching.
     */
    public interface OnSearchListener {
        void onSearch(String type, String word);
        void onType(String word);
        void onCancelSearch();
    }

    /**
     * onStart runs before the action-mode fade-in begins; onFinish runs after the fade-out ends
     * and the normal bar is interactive again.
     */
    public interface ActionModeCallback {
        void onStart(ActionModeCustomView actionModeCustomView);
        void onFinish(ActionModeCustomView actionModeCustomView);
    }


    /**
     * Call once after the layout is set. It looks up the toolbar children, themes the search
     * field, wires the clear, cancel, suggestion, keyboard-action and text-change handlers, and
     * registers the screen receiver.
     */
    protected void init() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);

        mActionBarCustomView = (ActionBarCustomView) toolbar.findViewById(R.id.action_bar_custom_view);

        mActionModeCustomView = (ActionModeCustomView) toolbar.findViewById(R.id.action_mode_custom_view);

        mSearchView = toolbar.findViewById(R.id.search_bar);

        clearTextView = ((ImageView)mSearchView.findViewById(R.id.clear_text_view));

        TextView searchCancelIcon = (TextView)mSearchView.findViewById(R.id.search_cancel_icon);

        View searchCancelButton = mSearchView.findViewById(R.id.search_cancel_button);

        mSearchEditText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_text);

        // Tints the search field background with the current theme colour, matching the cancel
        // icon tinted next.
        ColorThemeUtil.INSTANCE.setThemeColorFilter(mSearchEditText.getBackground());

        searchCancelIcon.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());

        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });


        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onCancelSearch();
                }
                finishSearchMode();
            }
        });

        mActionModeCustomView.setOnCancelClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishMyActionMode();
            }
        });

        // Installs a default adapter, so the drop-down and the keyboard search action have
        // suggestions to read unless setSearchAdapter(null, true) removes it.
        setSearchAdapter(new SearchAdapter(this));

        // With a threshold of 1, suggestions open after the first typed character;
        // setInstantSearch can later raise or restore this.
        mSearchEditText.setThreshold(1);
        mSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchListener != null) {
                    Util.hideSoftKeyboard(BaseActivity.this, mSearchEditText);
                    // The clicked suggestion supplies both the type and the word passed to the
                    // listener, not the raw text in the field.
                    SearchType item = mSearchAdapter.getItem(position);
                    mSearchListener.onSearch(item.type , item.word);
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When an adapter is set, the search action sends the first suggestion's type and
                // word rather than the typed text. With no adapter it sends a null type and the
                // raw text. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftKeyboard(BaseActivity.this, mSearchEditText);
                    if (mSearchAdapter != null) {
                        SearchType item = mSearchAdapter.getItem(0);
                        mSearchListener.onSearch(item.type, item.word);
                        mSearchEditText.dismissDropDown();
                    } else {
                        mSearchListener.onSearch(null, v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchListener != null) {
                    mSearchListener.onType(s.toString());
                }

                // The clear button shows only while there is text; the clear click's setText("")
                // comes back through here, calls onType with an empty string and hides the button
                // again.
                clearTextView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        registerScreenStateReceiver();
    }

    /**
     * Listens for both screen-on and screen-off broadcasts; the receiver only logs them.
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        mReceiver = new ScreenActionReceiver();
        registerReceiver(mReceiver, filter);
    }

    public class ScreenActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                LogUtil.Logi("화면 꺼짐");
            else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
                LogUtil.Logi("화면 켜짐");
        }
    }

    /**
     * Does nothing if search mode is already on. Otherwise it applies the instant-search
     * threshold, cancels a running search fade, and fades the search bar from 0 to 1 over 300 ms,
     * making it visible and raising the keyboard as the fade starts.
     */
    public void startSearchMode(boolean instantSearch) {
        if (mIsSearchMode) return;
        setInstantSearch(instantSearch);
        if (mSearchModeAnim != null) {
            mSearchModeAnim.cancel();
        }

        mSearchModeAnim = ObjectAnimator.ofFloat(mSearchView, "alpha", 0.0f, 1.0f).setDuration(300);
        mSearchModeAnim.setInterpolator(new DecelerateInterpolator());
        mSearchModeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                mActionBarCustomView.clearAnimation();

                mSearchView.setVisibility(View.VISIBLE);

                // The field gets focus before showSoftInput because the input method attaches to
                // the focused view; focus is requested again when the fade ends.
                mSearchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEditText, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mActionBarCustomView.clearAnimation();
                mSearchView.clearAnimation();

                mSearchEditText.requestFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mSearchModeAnim.start();
        mIsSearchMode = true;
    }

    public void finishSearchMode() {
        // Does nothing unless search mode is on. It fades the bar from 1 to 0 over 300 ms, and
        // only at the end hides it, empties the field and hides the keyboard; the flag is cleared
        // right after start.
        if (!mIsSearchMode) return;
        mSearchModeAnim = ObjectAnimator.ofFloat(mSearchView, "alpha", 1.0f, 0.0f).setDuration(300);
        mSearchModeAnim.setInterpolator(new DecelerateInterpolator());
        mSearchModeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                mActionBarCustomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchView.clearAnimation();
                mActionBarCustomView.clearAnimation();

                mSearchView.setVisibility(View.GONE);
                // Emptying the field runs the text watcher, so a set listener receives onType("")
                // after the cancel callback.
                mSearchEditText.setText("");
                Util.hideSoftKeyboard(BaseActivity.this, mSearchEditText);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mSearchModeAnim.start();
        mIsSearchMode = false;
    }

    /**
     * Always returns the action-mode view so callers can fill it, whether or not the mode was
     * already active. When inactive, it runs onStart and then fades the view in over 200 ms.
     */
    public ActionModeCustomView startMyActionMode() {
        if (!mIsActionMode) {

            if (mActionModeCallback != null) {
                mActionModeCallback.onStart(mActionModeCustomView);
            }

            mActionModeAnim = ObjectAnimator.ofFloat(mActionModeCustomView, "alpha", 0.0f, 1.0f).setDuration(200);
            mActionModeAnim.setInterpolator(new DecelerateInterpolator());
            mActionModeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // Brings the action-mode view in front and disables focus and clicks on the
                    // normal bar, so touches reach only the action-mode view while it shows.
                    mActionModeCustomView.bringToFront();
                    mActionModeCustomView.setVisibility(View.VISIBLE);
                    mActionModeCustomView.setFocusable(true);
                    mActionModeCustomView.setClickable(true);

                    mActionBarCustomView.setFocusable(false);
                    mActionBarCustomView.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mActionBarCustomView.clearAnimation();
                    mActionModeCustomView.clearAnimation();
                    mIsActionMode = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mActionModeAnim.start();
        }

        return mActionModeCustomView;
    }

    /**
     * Ignored unless the flag is true, so a call during the fade-in does nothing. When active, it
     * fades out with acceleration over 200 ms, then hides the view, restores the normal bar, calls
     * onFinish and clears the flag.
     */
    public void finishMyActionMode() {
        if (mIsActionMode) {
            mActionModeAnim = ObjectAnimator.ofFloat(mActionModeCustomView, "alpha", 1.0f, 0.0f).setDuration(200);
            mActionModeAnim.setInterpolator(new AccelerateInterpolator());
            mActionModeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mActionBarCustomView.clearAnimation();
                    mActionModeCustomView.clearAnimation();
                    mActionModeCustomView.setVisibility(View.GONE);
                    mActionModeCustomView.setFocusable(false);
                    mActionModeCustomView.setClickable(false);

                    mActionBarCustomView.setFocusable(true);
                    mActionBarCustomView.setClickable(true);

                    if (mActionModeCallback != null) {
                        mActionModeCallback.onFinish(mActionModeCustomView);
                    }

                    mIsActionMode = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mActionModeAnim.start();
        }
    }

    /**
     * A threshold of Integer.MAX_VALUE means typing never opens the suggestion drop-down, leaving
     * onType and the keyboard action to drive the search; a threshold of 1 restores suggestions
     * after one character.
     */
    public void setInstantSearch(boolean instant) {
        if (instant) {
            mSearchEditText.setThreshold(Integer.MAX_VALUE);
        } else {
            mSearchEditText.setThreshold(1);
        }
    }

    public int getActionBarHeight() {
        // Measured height, which is 0 until the toolbar has been through a layout pass.
        return mActionBarCustomView.getMeasuredHeight();
    }

    public void setActionModeCallback(ActionModeCallback callback) {
        mActionModeCallback = callback;
    }

    public void setActionModeSelectAllClickListener(View.OnClickListener onCheckBoxClickListener) {
        mActionModeCustomView.setOnSelectAllClickListener(onCheckBoxClickListener);
    }

    public void setActionModeMenuItems(List<SimpleMenu> menuItems) {
        mActionModeCustomView.setActionMenuItems(menuItems);
    }

    public void setActionModeOnMenuItemClickListener(ActionModeCustomView.OnMenuItemClickListener listener) {
        mActionModeCustomView.setOnMenuItemClickListener(listener);
    }

    /**
     * Each BaseActivity registers its own instance in onCreate, so every live one finishes on a
     * locale change. The one whose context equals lastActivity also sends the task back and kills
     * the process.
     */
    private class LocaleChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {

                if (lastActivity != null && lastActivity.equals(context)) {
                    BaseActivity.this.moveTaskToBack(true);
                    BaseActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    BaseActivity.this.finish();
                }
            }
        }
    }

    // maintain deferred transactions
    private Queue<DeferredFragmentTransaction> mDeferredFragmentTransactions;

    /**
     * Creates the lists and listener only when still null. It also registers the locale receiver,
     * marks the app as in the foreground and records this activity as lastActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mDialogList == null) {
            mDialogList = new LinkedList<>();
        }

        if (mDialogDismissListener == null) {
            mDialogDismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    removeDialog(dialog);
                }
            };
        }

        if (mDeferredFragmentTransactions == null) {
            mDeferredFragmentTransactions = new ArrayDeque<>();
        }

        mLocaleChangedReceiver = new LocaleChangedReceiver();
        registerReceiver(mLocaleChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        isAppForeground = true;

        // Every new BaseActivity overwrites this static reference; nothing in the class clears it.
        lastActivity = this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the font settings that library reads from
        // layouts take effect in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Undoes the registrations made in init and onCreate; mReceiver is null and skipped if init
     * never ran. It then dismisses the dialogs still tracked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.Logi("LIMW", "BaseActivity onDestroy()");

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mLocaleChangedReceiver != null) {
            unregisterReceiver(mLocaleChangedReceiver);
        }

        for (Dialog dialog : mDialogList) {
            dialog.dismiss();
        }
    }

    private static Activity lastActivity;

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.Logi("LIM", "onPause");

        // Cleared on pause so fragment operations requested from here on are queued until a
        // resume.
        isWindowFocused = false;
    }


    /**
     * Runs after onResume has set isWindowFocused true, so each queued commit re-enters its
     * original method and now executes directly. The ArrayDeque replays them in the order they
     * were recorded.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        while (!mDeferredFragmentTransactions.isEmpty()) {
            mDeferredFragmentTransactions.remove().commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.Logi("LIM", "onResume");

        isWindowFocused = true;
    }


    /**
     * The first start after onCreate skips the check because isAppForeground is already true. Only
     * a return after onStop cleared it sends the session request, and only when
     * mLogoutProgressDialog is null.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!isAppForeground) {

            LogUtil.Logi("LIMW", "BaseActivity onStart()");

            isAppForeground = true;

            if(mLogoutProgressDialog == null) {
                sendCheckSession();
            }
        }

    }

    /**
     * Returns true to let default back handling continue. With back-stack entries, it asks the
     * fragment whose tag equals the top entry's name; this works because replaceFragment uses the
     * same name for the tag and the entry.
     */
    protected boolean onBack() {

        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragmentCount > 0) {
            String name = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName();

            LogUtil.Logi("name : " + name);

            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
            return fragment.onBack();
        } else {
            return true;
        }
    }


    /**
     * Back closes action mode first, then search mode (notifying onCancelSearch). Only then does
     * it ask the top fragment, and it falls through to the default only when onBack returns true.
     */
    @Override
    public void onBackPressed() {
        if (mIsActionMode) {
            finishMyActionMode();
            return;
        }
        if (mIsSearchMode) {
            if (mSearchListener != null) {
                mSearchListener.onCancelSearch();
            }
            finishSearchMode();
            return;
        }

        if(!onBack()) {
            return;
        }

        super.onBackPressed();
    }


    /*To use the animation when replacing fragments, use replaceFragment(BaseFragment fragment, int animationType, boolean addBackStack) method*/
    public void replaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, ANIMATION_TYPE_NONE, false);
    }

    /*To use the animation when replacing fragments, use replaceFragment(BaseFragment fragment, int animationType, boolean addBackStack) method*/
    public void replaceFragment(BaseFragment fragment, boolean isAddBackStack) {
        replaceFragment(fragment, ANIMATION_TYPE_NONE, isAddBackStack);
    }

    public void replaceFragment(final BaseFragment replacingFragment, int animationType, final boolean addBackStack) {
        replaceFragment(replacingFragment, animationType, addBackStack, null);
    }

    /**
     * Re-passing the current instance just re-runs its init(). Otherwise the operation is queued
     * when the window is unfocused or state is saved, or else committed now. A null fragment
     * removes the current one, a first fragment is added, and any later one replaces the current
     * with optional back stack and animation.
     */
    public void replaceFragment(final BaseFragment replacingFragment, int animationType, final boolean addBackStack, String name) {
        if (mCurrentFragment != null && mCurrentFragment == replacingFragment) {
            mCurrentFragment.init();
            LogUtil.Logi("just init");
            return;
        }

        // Example: with name null and a fragment of class com.x.ListFragment, both the tag and the
        // back-stack entry become "com.x.ListFragment", which is what onBack looks up.
        if (name == null && replacingFragment != null) {
            name = replacingFragment.getClass().getName();
        }


        // Both checks are needed: isWindowFocused covers the paused window, and isStateSaved
        // covers a commit after onSaveInstanceState, which would throw.
        if (!isWindowFocused || getSupportFragmentManager().isStateSaved()) {
            // record the fragment transaction here
            DeferredFragmentTransaction dft = new DeferredFragmentTransaction() {

                @Override
                public void commit() {

                    // Replays with the values recorded below; onPostResume runs it when
                    // isWindowFocused is true, so it normally commits instead of queueing again.
                    replaceFragment(getReplacingFragment(), getAnimationType(), isAddBackStack(), getName());
                }
            };

            dft.setReplacingFragment(replacingFragment);
            dft.setAnimationType(animationType);
            dft.setAddBackStack(addBackStack);
            dft.setName(name);

            mDeferredFragmentTransactions.add(dft);
        } else {

            if (mCurrentFragment == null && replacingFragment == null) {
                LogUtil.Logi("all null");
                return;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (replacingFragment == null) {
                transaction.remove(mCurrentFragment);
                LogUtil.Logi("remove");
            } else {
                // The first fragment is added without back-stack entry or animation, even when
                // addBackStack is true.
                if (mCurrentFragment == null) {
                    transaction.add(R.id.main_contents_container, replacingFragment, name);
                    LogUtil.Logi("add");
                } else {

                    if (addBackStack) {
                        transaction.addToBackStack(name);
                    }

                    if (animationType == ANIMATION_TYPE_SLIDE) {
                        // The four animations are enter, exit, and the pop enter and pop exit used
                        // when the entry is popped.
                        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.pop_slide_in, R.anim.pop_slide_out);
                    } else if (animationType == ANIMATION_TYPE_FADE_OUT) {
                        // Going back also fades the returning fragment in and the leaving one
                        // out.
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                    transaction.replace(R.id.main_contents_container, replacingFragment, name);
                    LogUtil.Logi("replace");
                }
            }
            try {
                // Commit can still throw IllegalStateException when state is lost between the
                // check and here; the return below then leaves mCurrentFragment on the old
                // fragment.
                transaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtil.Logi("commit ignored.");
                return;
            }

            // mCurrentFragment is updated only when the commit succeeds.
            mCurrentFragment = replacingFragment;
        }

    }

    /**
     * A null name pops every back-stack entry. A given name pops only the entries above it and
     * keeps it. It is queued the same way as replaceFragment when the window is unfocused or state
     * is saved.
     */
    public void clearFragmentBackStack(String name) {
        if (!isWindowFocused || getSupportFragmentManager().isStateSaved()) {
            // record the fragment transaction here
            DeferredFragmentTransaction dft = new DeferredFragmentTransaction() {

                @Override
                public void commit() {

                    // The captured name is replayed unchanged when the queue drains in
                    // onPostResume.
                    clearFragmentBackStack(name);
                }
            };

            mDeferredFragmentTransactions.add(dft);
        } else {
            try {
                if (name == null) {
                    // 1: pop inclusive
                    getSupportFragmentManager().popBackStack(null, 1);
                } else {
                    getSupportFragmentManager().popBackStack(name, 0);
                }
            } catch (IllegalStateException e) {
                // Ignore and do nothing, regard this as the fragment transaction has already commited, or ignored.
            }
        }
    }

    /**
     * Pops only the top entry, queued the same way while unfocused or state saved.
     */
    public void popBackStack() {
        if (!isWindowFocused || getSupportFragmentManager().isStateSaved()) {
            // record the fragment transaction here
            DeferredFragmentTransaction dft = new DeferredFragmentTransaction() {

                @Override
                public void commit() {

                    popBackStack();
                }
            };

            mDeferredFragmentTransactions.add(dft);


        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is posted on the app event bus, so subscribers such as fragments
        // can react without this class routing it.
        SolvemexEventBus.getInstance().post(ActivityResultEvent.create(requestCode , resultCode ,data));
    }

    /**
     * The null checks cover a configuration change arriving before init has bound the views; any
     * open quick-action popups on either bar are hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mActionBarCustomView != null) {
            mActionBarCustomView.hideQuickAction();
        }

        if (mActionModeCustomView != null) {
            mActionModeCustomView.hideQuickAction();
        }
    }

    public void addDialog(Dialog dialog) {
        // Tracks the dialog without showing it.
        addDialog(dialog, false);
    }

    public void addDialog(Dialog dialog, boolean isShow) {
        // Returns without tracking when the list is missing, which is only before onCreate.
        if (mDialogList == null) {
            return;
        }

        mDialogList.add(dialog);
        if (isShow) {
            dialog.show();
        }
    }

    /**
     * Acts only on a dialog the list contains: it dismisses it and returns true when an entry was
     * removed, or false for null or untracked dialogs.
     */
    public boolean removeDialog(DialogInterface dialog) {

        boolean result = false;

        if (dialog != null && mDialogList != null && mDialogList.contains(dialog)) {
            dialog.dismiss();

            result = mDialogList.remove(dialog);
        }

        return result;
    }

    public void restartApp() {
        String message = getString(R.string.check_session_fail);
        String title = getString(R.string.auth_fail);
        restartApp(title, message);
    }

    public void restartApp(String message) {
        restartApp(null, message);
    }

    /**
     * Shows a non-cancelable dialog whose title may be null. Pressing OK schedules LoginActivity
     * about 100 ms ahead with AlarmManager, then exits the process so the app starts fresh. The
     * dialog is tracked and removed from the list by its own dismiss listener.
     */
    public void restartApp(String title, String message) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);

                int mPendingIntentId = 10000;
                // Restart app after 0.1 second.
                PendingIntent mPendingIntent = PendingIntent.getActivity(BaseActivity.this, mPendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) BaseActivity.this.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device; the alarm fires after
                // System.exit below has already ended the process.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

                System.exit(0);
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this)
                .setPositiveButton(R.string.ok, listener)

                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create();

        mDialogList.add(dialog);
        // This listener only removes the entry; removeDialog would call dismiss again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {

                    if (mDialogList.contains(dialog)) {
                        mDialogList.remove(dialog);
                    }
                }
            }
        });
        dialog.show();
    }


    public DialogInterface.OnDismissListener getDialogDismissListener() {
        return mDialogDismissListener;
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtil.Logi("LIM" , "onStop");

        // Because isWindowFocused is static, moving to another BaseActivity runs its onResume
        // before this onStop and sets it true. The app then stays marked foreground and no session
        // check follows; only leaving the app leaves it false here.
        if (!isFinishing()) {
            if (!isWindowFocused) {
                isAppForeground = false;
            }
        }
    }

    /**
     * Overloads Activity.setTitle(CharSequence) for String arguments, so such calls set the custom
     * view's title instead of the window title.
     */
    public void setTitle(String title) {
        mActionBarCustomView.setTitle(title);
    }

    public void setCollapseMenuIcon(int drawableRes) {
        mActionBarCustomView.setActionMenuCollapseMenuIcon(drawableRes);
    }

    public void setMenuItems(List<SimpleMenu> items) {
        mActionBarCustomView.setActionMenuItems(items);
    }

    public void setMenuItemsEnabled(boolean enabled) {
        // Safe to call before init; it does nothing while the bar or its menu container is
        // missing.
        if (mActionBarCustomView != null && mActionBarCustomView.getmActionMenuContainer() != null) {
            mActionBarCustomView.getmActionMenuContainer().setEnabled(enabled);
        }
    }

    public void setOnMenuItemClickListener(ActionBarCustomView.OnMenuItemClickListener listener) {
        mActionBarCustomView.setOnMenuItemClickListener(listener);
    }

    public void setUpEnabled(boolean isEnabled) {
        mActionBarCustomView.setUpEnabled(isEnabled);
    }

    public void setOnUpButtonClickListener(View.OnClickListener listener) {
        mActionBarCustomView.setOnUpButtonClickListener(listener);
    }

    public void setOnHomeButtonClickListener(View.OnClickListener listener) {
        mActionBarCustomView.setOnHomeButtonClickListener(listener);
    }

    public void setOnSearchListener(OnSearchListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }

    public void setSearchAdapter(SearchAdapter adapter, boolean isClearFlag) {
        // A null adapter is replaced by a fresh default unless isClearFlag is true. In that case
        // the field has no adapter and the keyboard action sends the raw text with a null type.
        if (adapter == null && !isClearFlag) adapter = new SearchAdapter(this);
        mSearchAdapter = adapter;
        mSearchEditText.setAdapter(mSearchAdapter);
    }

    public void setSearchAdapter(SearchAdapter adapter) {
        setSearchAdapter(adapter, false);
    }

    public void setSearchHint(int textResId) {
        if (mSearchEditText == null) {
            LogUtil.Logi("mSearchEditText is null");
            return;
        }
        mSearchEditText.setHint(textResId);
    }

    public void setSearchHint(String text) {
        if (mSearchEditText != null)
            mSearchEditText.setHint(text);
    }

    /**
     * Shows a non-cancelable notice. OK runs the logout and, on success, opens LoginActivity in a
     * cleared new task and finishes this activity. The dialog is tracked and uses the shared
     * dismiss listener.
     */
    public void sessionLogout() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                logoutProcess(new onLogoutProcessListener() {
                    @Override
                    public void logoutSuccess() {

                        Intent loginIntent = new Intent(BaseActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the existing activities,
                        // leaving LoginActivity as the only one in the task.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        finish();
                    }
                });
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .setMessage(R.string.check_session_fail)
                .setTitle(R.string.auth_fail)
                .create();
        dialog.setOnDismissListener(BaseActivity.this.getDialogDismissListener());

        BaseActivity.this.addDialog(dialog, true);
    }

    // Asks the server whether the session is still valid; logs out on "E0002".
    private void sendCheckSession() {

        // Only the code "E0002" triggers sessionLogout; "0000" and any other code are ignored. A
        // response without "code" throws JSONException, which is printed and otherwise ignored.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(final JSONObject response)
            {
                try
                {
                    String result = response.getString("code");
                    switch (result) {
                        case "E0002":
                            sessionLogout();
                            break;
                        case "0000":
                        default :
                            break;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Network failures are only logged, so the session is kept and the next return to the
        // foreground checks again.
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(final VolleyError error)
            {
                if(error.getMessage() != null) {
                    LogUtil.Logi(error.getMessage());
                }
            }
        };

        SharedPreferences pref = getSharedPreferences("solvemex_office", MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<>();
        // userSeq falls back to 0 when no user sequence is stored; deviceid comes from the stored
        // request token.
        params.put("userSeq", String.valueOf(pref.getLong("pref_userseq", 0)));
        params.put("deviceid", pref.getString("pref_raw_request_token", getString(R.string.blank)));

        // Mode "S" sends a StandardRequest to a relative path with user id and domain headers. Any
        // other mode, with "A" as the default, sends a POST to a notice-server URL built from the
        // stored domain. Both carry the same parameters.
        if(pref.getString("pref_app_mode" , "A").equals("S")) {
            StandardRequest request = new StandardRequest(this, "/PNS/checksession", listener, errorListener);
            request.addHeaders("X-HW-USERID", pref.getString("pref_user_id", ""));
            request.addHeaders("X-HW-DOMAIN", pref.getString("pref_domain", ""));
            request.addParameter(params);
            MyVolley.getRequestQueue().add(request);
        } else {
            // The host is null when no domain is stored and is passed to Urls.makeNoticeRequestUrl
            // as is.
            String asHost = pref.getString("pref_domain", null);
            String url = Urls.makeNoticeRequestUrl(asHost, "/pns/CheckSession");

            // 1: POST
            NotiServerRequest request = new NotiServerRequest(this, 1, url, params,listener, errorListener);
            MyVolley.getRequestQueue().add(request);
        }

        LogUtil.Logi("send CheckSession ");
    }

    public ActionBarCustomView getmActionBarCustomView() {
        return mActionBarCustomView;
    }
}
