/*
 * Base fragment that gives its subclasses a shared set of screen helpers. It wraps a layout in a
 * loading overlay, maps file extensions to icon resources, and pushes menu items, listeners and
 * activity results to the hosting BaseActivity. It also shows a full-screen guide popup with paged
 * content. onCreate registers the fragment on the event bus and creates the extension map, so
 * makeThumbnailMap and the bus callback rely on it having run; getViewWithLoading must run before
 * the show/hide loading methods, which otherwise do nothing. Pending Volley requests tagged with
 * this fragment are cancelled in init and onDestroyView.
 */
package kr.co.solvemex.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.event.ActivityResultEvent;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.util.SolvemexEventBus;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.util.ViewUtils;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses override the protected menu hooks and onBack; everything else works through the host
 * activity returned by getBaseActivity.
 */
public class BaseFragment extends Fragment {
    /**
     * Set only by getViewWithLoading; while it is null, showLoadingScreen and hideLoadingScreen
     * return at once.
     */
    private ImageView mLoadingView;
    private View mMainContents;
    /**
     * Created empty in onCreate and filled only by makeThumbnailMap; keys are lower-case
     * extensions without the dot.
     */
    private Map<String, Integer> mThumbnailMap;
    /**
     * Non-null only between showGuide and the popup's dismissal; the dismiss listener resets it
     * together with mExit and mGuideView.
     */
    private PopupWindow mWindow = null;
    private View mExit = null;
    private View mGuideView = null;

    public void finish() {
        Activity activity = getBaseActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Default hooks supply empty menus, a no-op click listener and a null action-mode listener;
     * setListenersToActivity reads them and passes them to the activity.
     */
    protected List<SimpleMenu> getActionModeMenuItems() {
        return new ArrayList<>();
    }

    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected int getCollapseIcon() {
        return R.drawable.more;
    }

    protected List<SimpleMenu> getMenuItems() {
        return new ArrayList<>();
    }

    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu simpleMenu) {}
        };
    }

    /**
     * Takes the text after the last dot, lower-cases it and looks it up. For "report.final.PDF"
     * that is "pdf", which gives p72_pdf. A name with no dot such as "README" is looked up whole
     * and misses. A null name, or a null map before onCreate, throws inside the try. Every miss or
     * exception falls back to p72_etc.
     */
    public int getThumbnail(String file) {
        Integer resourceID = null;
        try {
            String[] splitFileName = file.split("\\.");
            String extName = splitFileName[splitFileName.length - 1];
            resourceID = mThumbnailMap.get(extName.toLowerCase());
        } catch (Exception e) {
        }
        
        if(resourceID == null)
        	return R.drawable.p72_etc;
        return resourceID;
    }

    /**
     * Inflates the view_with_loading RelativeLayout, adds the caller's layout as its last child,
     * and returns the wrapper for onCreateView to use.
     */
    public View getViewWithLoading(LayoutInflater inflater, int resource, ViewGroup container) {
        RelativeLayout containerView = (RelativeLayout) inflater.inflate(R.layout.view_with_loading, container, false);
        View childView = inflater.inflate(resource, containerView, false);
        containerView.addView(childView);
        mLoadingView = (ImageView) containerView.findViewById(R.id.loading_view);
        mMainContents = childView;
        // 비동기로 loading 이미지 위치를 잡는다. -> View가 Size를 가졌을때 옮김
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLoadingView.getLayoutParams();
                // For content 1000px tall and a 100px loading image, 1000/2.6183398 ≈ 381.9, minus
                // 50 gives a top margin of 332.
                int topMargin = Math.round(mMainContents.getMeasuredHeight() / 2.6183398F - mLoadingView
                        .getMeasuredHeight() / 2.0F);
                params.topMargin = topMargin;
                mLoadingView.setLayoutParams(params);
                // The loading_view drawable must be an AnimationDrawable, or this cast throws.
                AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
                animationDrawable.start();
            }
        });
        return containerView;
    }

    /**
     * Reverses showLoadingScreen: it hides the loader, shows the content and stops the frame
     * animation.
     */
    public void hideLoadingScreen() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.INVISIBLE);
        mMainContents.setVisibility(View.VISIBLE);
        ViewUtils.stopAnimationDrawable(mLoadingView);
    }

    public void init() {
        // Volley's cancelAll(tag) drops queued and in-flight requests tagged with this fragment,
        // so none of their responses are delivered.
        MyVolley.getRequestQueue().cancelAll(this);
    }

    /**
     * Must run after onCreate, because it writes into the map created there. Several extensions
     * share one icon; for example, mkv, mov, mp4, mpg, mpe, mpeg and qt all map to p72_avi.
     */
    public void makeThumbnailMap() {
        mThumbnailMap.put("ai", R.drawable.p72_ai);
        mThumbnailMap.put("avi", R.drawable.p72_avi);
        mThumbnailMap.put("bin", R.drawable.p72_bin);
        mThumbnailMap.put("bmp", R.drawable.p72_bmp);

        mThumbnailMap.put("doc", R.drawable.p72_doc);
        mThumbnailMap.put("docx", R.drawable.p72_doc);
        mThumbnailMap.put("eps", R.drawable.p72_eps);
        mThumbnailMap.put("exe", R.drawable.p72_exe);
        mThumbnailMap.put("fla", R.drawable.p72_fla);
        mThumbnailMap.put("flv", R.drawable.p72_flv);

        mThumbnailMap.put("gif", R.drawable.p72_gif);
        mThumbnailMap.put("htm", R.drawable.p72_htm);
        mThumbnailMap.put("html", R.drawable.p72_htm);
        mThumbnailMap.put("hwp", R.drawable.p72_hwp);

        mThumbnailMap.put("iso", R.drawable.p72_iso);

        mThumbnailMap.put("jpg", R.drawable.p72_jpg);
        mThumbnailMap.put("jpeg", R.drawable.p72_jpg);

        mThumbnailMap.put("mkv", R.drawable.p72_avi);
        mThumbnailMap.put("mov", R.drawable.p72_avi);
        mThumbnailMap.put("mp3", R.drawable.p72_mp3);
        mThumbnailMap.put("mp4", R.drawable.p72_avi);
        mThumbnailMap.put("mpg", R.drawable.p72_avi);
        mThumbnailMap.put("mpe", R.drawable.p72_avi);
        mThumbnailMap.put("mpeg", R.drawable.p72_avi);

        mThumbnailMap.put("pdf", R.drawable.p72_pdf);
        mThumbnailMap.put("png", R.drawable.p72_png);
        mThumbnailMap.put("ppt", R.drawable.p72_ppt);
        mThumbnailMap.put("pptx", R.drawable.p72_ppt);
        mThumbnailMap.put("psd", R.drawable.p72_psd);

        mThumbnailMap.put("qt", R.drawable.p72_avi);

        mThumbnailMap.put("rar", R.drawable.p72_rar);

        mThumbnailMap.put("swf", R.drawable.p72_swf);

        mThumbnailMap.put("txt", R.drawable.p72_txt);

        mThumbnailMap.put("xls", R.drawable.p72_xls);
        mThumbnailMap.put("xlsx", R.drawable.p72_xls);

        mThumbnailMap.put("zip", R.drawable.p72_zip);
    }

    /**
     * Called by the event bus, since onCreate registers this fragment. It routes results posted as
     * ActivityResultEvent into the normal onActivityResult override.
     */
    @Subscribe
    public void onActivityResultEvent(ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    public boolean onBack() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resizes an open guide popup to the new screen size. Unlike showGuide, this height does
        // not add the display cutout height.
        if (mWindow != null) {
            int statusBarHeight = Util.getStatusBarHeight(getBaseActivity());
            DisplayMetrics displayMetrics = getBaseActivity().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels - statusBarHeight;
            mWindow.update(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the fragment receives bus events for its whole
        // lifetime, even while it has no view.
        SolvemexEventBus.getInstance().register(this);
        mThumbnailMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        SolvemexEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Activity activity = getBaseActivity();
        if (activity != null) {
            // The keyboard is hidden only when some view in the activity has focus.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
            }
        }

        if (mWindow != null && mWindow.isShowing()) {
            // Dismissing fires the listener set in showGuide, which clears mWindow, mExit and
            // mGuideView.
            mWindow.dismiss();
        }
        MyVolley.getRequestQueue().cancelAll(BaseFragment.this);
        super.onDestroyView();
    }

    /**
     * Pulls every menu hook from the subclass and hands it to the host activity; does nothing once
     * the fragment is detached.
     */
    public void setListenersToActivity() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        activity.setCollapseMenuIcon(getCollapseIcon());
        activity.setMenuItems(getMenuItems());
        activity.setOnMenuItemClickListener(getOnMenuItemClickListener());
        activity.setActionModeMenuItems(getActionModeMenuItems());
        activity.setActionModeOnMenuItemClickListener(getActionModeOnMenuItemClickListener());
    }

    public void setMenuItemsEnabled(boolean enabled) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        activity.setMenuItemsEnabled(enabled);
    }

    public void setMenuItemsToEmpty() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        // A fresh empty list clears the activity's menu without touching the action-mode menu.
        activity.setMenuItems(new ArrayList<SimpleMenu>());
    }

    /**
     * Both setResult overloads forward to the host activity and are silently ignored when no
     * activity is attached.
     */
    public void setResult(int resultCode) {
        Activity activity = getBaseActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }

    }

    public void setResult(int resultCode, Intent data) {
        Activity activity = getBaseActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    /**
     * Builds a popup the full screen width, shown just below the status bar. Each call replaces
     * mWindow with a new popup.
     */
    public void showGuide(GuideInfo info) {
        mWindow = new PopupWindow(getBaseActivity());

        DisplayMetrics dm = getBaseActivity().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        ViewGroup decorView = (ViewGroup) getBaseActivity().getWindow().getDecorView();

        int statusBarHeight = 0;
        int notchMargin = 0;

        statusBarHeight = Util.getStatusBarHeight(getBaseActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchMargin = Util.getCutoutHeight(getContext());
        }

        // With heightPixels 2000, a 60px status bar and an 80px cutout, the height is 2000 - 60 +
        // 80 = 2020. Before API 28 the cutout term stays 0.
        int height = dm.heightPixels - statusBarHeight + notchMargin;

        mWindow.setWidth(width);
        mWindow.setHeight(height);

        // Clearing the fields here lets onConfigurationChanged and onDestroyView tell that no
        // guide is showing.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindow = null;
                mExit = null;
                mGuideView = null;
            }
        });

        // decorView is passed only for layout parameters; the view is not attached until
        // setContentView below.
        mGuideView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_guide_list, decorView, false);

        mExit = mGuideView.findViewById(R.id.guide_close);
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindow != null && mWindow.isShowing()) {
                    mWindow.dismiss();
                }
            }
        });

        //움직이는 부분이 작으니 그것에 해당하는 크기를 늘려줌.
        mExit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After layout, the whole close layout, in its own coordinates (0, 0, width,
                // height), becomes the touch area forwarded to mExit. The listener then removes
                // itself so it runs only once.
                View layout = mGuideView.findViewById(R.id.guide_close_layout);

                if (layout != null) {
                    Rect parentRect = new Rect(0, 0, layout.getRight() - layout.getLeft(), layout.getBottom() - layout.getTop());
                    layout.setTouchDelegate(new TouchDelegate(parentRect, mExit));
                }

                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        ViewPager base = (ViewPager) mGuideView.findViewById(R.id.guide_view_pager);

        // The mail-list guide gets a three-page pager; every other GuideInfo gets the single
        // view_guide_list_4 page.
        if (info == GuideInfo.MAIL_LIST_GUIDE) {
            //3개 가이드
            base.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = null;
                    // Only positions 0–2 are ever requested, because getCount returns 3.
                    switch (position) {
                        case 0:
                            view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_guide_list_1, container, false);
                            break;
                        case 1:
                            view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_guide_list_2, container, false);
                            break;
                        case 2:
                            view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_guide_list_3, container, false);
                            break;
                        default:
                            break;
                    }
                    if (view != null) {
                        container.addView(view);
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Identity comparison works because instantiateItem returns the page view
                    // itself as the key object.
                    return view == object;
                }
            });
        } else {
            //4번째 가이드
            base.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_guide_list_4, container, false);

                    if (view != null) {
                        container.addView(view);
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });
        }

        mWindow.setBackgroundDrawable(null);
        mWindow.setContentView(mGuideView);
        // NO_GRAVITY with y = statusBarHeight places the popup's top-left corner directly under
        // the status bar.
        mWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, statusBarHeight);
    }

    /**
     * Starts the animation and hides the content; the content view stays in place because it is
     * set INVISIBLE, not GONE.
     */
    public void showLoadingScreen() {
        if (mLoadingView == null) {
            return;
        }
        ViewUtils.startAnimationDrawable(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);
        mMainContents.setVisibility(View.INVISIBLE);
    }

    /**
     * Any exception while building or showing the toast is swallowed, so callers never see a
     * failure.
     */
    protected void showToast(String message) {
        try {
            Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void showToast(int kbsMessageCode) {
        try {
            Toast.makeText(getBaseActivity(), kbsMessageCode, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request is launched from the activity, so the activity's onActivityResult receives
        // the result, not this fragment's.
        ComponentActivity activity = getBaseActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }

    }

    public void swapViewVisibility(View viewToHide, View viewToShow) {
        // The hidden view is set GONE and gives up its layout space, unlike the INVISIBLE used by
        // the loading helpers.
        viewToHide.setVisibility(View.GONE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    /**
     * Runs hideLoadingScreen after i milliseconds on the calling thread's Looper; for example, i =
     * 500 hides the loader half a second later.
     */
    public void hideLoadingScreen(int i) {
        Handler handler = new Handler();
        handler.postDelayed(this::hideLoadingScreen,i);
    }
}
