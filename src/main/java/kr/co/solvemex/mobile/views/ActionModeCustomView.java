/*
 * Custom action-mode bar. After inflation it binds the select-all, cancel, title and
 * menu-container views, tints the title and cancel text, and shows a selection count as the title.
 * setActionMenuItems renders non-collapsed SimpleMenu items as buttons and puts all collapsed
 * items behind one extra button with a single shared QuickAction popup. setOnMenuItemClickListener
 * wires whatever buttons exist when it runs, so it must follow setActionMenuItems. The count is
 * held in mCount and written to the title by setCount, increaseCount and decreaseCount.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.SimpleMenuQuickActionAdapter;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.LogUtil;

public class ActionModeCustomView extends RelativeLayout {
    /**
     * Id of the single overflow button. The click wiring checks for it to open mQuickAction.
     */
    public static final int SPECIAL_TAG_MORE = -2;

    @BindView(R.id.action_mode_select_all)
    View mSelectAllButton;
    @BindView(R.id.action_mode_numchecker)
    ImageView mCheckIcon;
    @BindView(R.id.action_mode_title)
    TextView mTitleView;
    @BindView(R.id.action_mode_cancel_text)
    TextView mCancelTextView;
    @BindView(R.id.action_mode_cancel_button)
    View mCancelButton;
    @BindView(R.id.action_mode_menu_container)
    LinearLayout mActionMenuContainer;

    /**
     * Adapter and popup for the collapsed items. They are replaced only when a new item list has
     * collapsed entries, and mQuickAction is set to null if building it fails.
     */
    private SimpleMenuQuickActionAdapter mQuickActionAdapter;
    private QuickAction mQuickAction;
    /**
     * Starts at 1 and is shown as the title once inflation finishes.
     */
    private int mCount = 1;

    public interface OnMenuItemClickListener {
        void onMenuItemClicked(View view, SimpleMenu menu);
    }

    public ActionModeCustomView(Context context) {
        super(context);
    }

    public ActionModeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionModeCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this, this);

        if (!isInEditMode()) {
            mTitleView.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());
            mCancelTextView.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());
        }

        // Writes the initial count into the title, overwriting any title text from the layout.
        setCount(mCount);
    }

    public void setActionMenuItems(List<SimpleMenu> items) {
        if (items == null) return;

        // Collapsed items are not grouped by parentId here. All of them go behind one overflow
        // button appended after the visible items.
        List<SimpleMenu> visibleMenus = new ArrayList<>();
        List<SimpleMenu> collapsedMenus = new ArrayList<>();
        for (SimpleMenu menu : items) {
            if (menu.isCollapsed) collapsedMenus.add(menu);
            else visibleMenus.add(menu);
        }

        if (collapsedMenus.size() > 0) {
            // The overflow button is always last and uses the fixed R.drawable.more icon.
            visibleMenus.add(new SimpleMenu(SPECIAL_TAG_MORE, "", R.drawable.more));

            try {
                mQuickActionAdapter = new SimpleMenuQuickActionAdapter(getContext(), collapsedMenus);
                mQuickAction = new QuickAction(getContext(), mQuickActionAdapter);
            } catch (ClassCastException e) {
                // On failure the overflow button stays in the list, but mQuickAction is null.
                LogUtil.Logi("ActionBarCustumView is attached to Invalid Context.");

                mQuickAction = null;
            }
        }

        for (int i = 0; i < visibleMenus.size(); i++) {
            SimpleMenu menu = visibleMenus.get(i);

            int margin = 0;
            if (visibleMenus.size() > 4) {
                margin = Math.round(getResources().getDimension(R.dimen.action_menu_margin_narrow));
            } else {
                margin = Math.round(getResources().getDimension(R.dimen.action_menu_margin_wide));
            }

            // Existing buttons are reused by index, and only missing ones are inflated.
            ViewGroup button = (ViewGroup) mActionMenuContainer.getChildAt(i);
            if (button == null) {
                button = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout
                        .view_action_button, mActionMenuContainer, false);
                mActionMenuContainer.addView(button);
            }

            button.setTag(menu);
            button.setId(menu.id);

            ImageView icon = (ImageView) button.findViewById(R.id.icon);
            TextView text = (TextView) button.findViewById(R.id.text);
            // The icon wins over the name when the icon is a positive resource id.
            if (menu.icon > 0) {
                icon.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);

                ImageView image = (ImageView) button.getChildAt(0);
                image.setImageResource(menu.icon);
            } else {
                icon.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);

                text.setText(menu.name);
                text.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());
            }
        }

        // Buttons past the new count are removed from the end backwards, so each index stays
        // valid.
        for (int i = mActionMenuContainer.getChildCount() - 1; i >= visibleMenus.size(); i--) {
            mActionMenuContainer.removeViewAt(i);
        }

        if (mActionMenuContainer.getChildCount() > visibleMenus.size()) {
            for (int i = visibleMenus.size(); i < mActionMenuContainer.getChildCount(); i++) {
                mActionMenuContainer.removeView(mActionMenuContainer.getChildAt(i));
            }
        }
    }

    /**
     * Every change to the count replaces the title with the number, so a title set through
     * setTitle lasts only until the next count change.
     */
    public void setCount(int count) {
        mCount = count;
        setTitle(String.valueOf(mCount));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public int getCount() {
        return mCount;
    }

    /**
     * No bounds are applied in either direction; decreasing from 0 gives -1.
     */
    public void increaseCount() {
        setCount(mCount + 1);
    }

    public void decreaseCount() {
        setCount(mCount - 1);
    }

    public void setOnCancelClickedListener(OnClickListener l) {
        mCancelButton.setOnClickListener(l);
    }

    /**
     * Plain buttons report their tagged SimpleMenu. The overflow button shows mQuickAction
     * anchored at itself, and a row click there reports the adapter item at that position.
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener menuItemListener) {
        OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItemListener != null)
                    menuItemListener.onMenuItemClicked(v, (SimpleMenu) v.getTag());
            }
        };

        for (int i = 0; i < mActionMenuContainer.getChildCount(); i++) {
            final View child = mActionMenuContainer.getChildAt(i);
            final SimpleMenu tagMenu = (SimpleMenu) child.getTag();
            if (tagMenu.id == SPECIAL_TAG_MORE) {
                mQuickAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (menuItemListener != null) {
                            menuItemListener.onMenuItemClicked(view, mQuickActionAdapter.getItem(position));
                        }
                        // The popup hides after a row click even when no listener is set.
                        mQuickAction.hide();
                    }
                });
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mQuickAction.show(v, false);
                    }
                });
            } else {
                child.setOnClickListener(itemClickListener);
            }
        }
    }

    public void setOnSelectAllClickListener(OnClickListener l) {
        mSelectAllButton.setOnClickListener(l);

    }

    /**
     * Null-checked because the popup exists only after a list with collapsed items has been set.
     */
    public void hideQuickAction() {
        if(mQuickAction != null) {
            mQuickAction.hide();
        }
    }
}
