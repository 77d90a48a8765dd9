/*
 * Custom action bar laid out from XML. Once inflation finishes, it binds the menu button, the up
 * button, the title and a menu container, then tints the title with the theme color.
 * setActionMenuItems turns a list of SimpleMenu items into buttons in the container. Each group of
 * collapsed items that share a parentId is folded into one extra button, whose popup QuickAction
 * lists that group. The popup and its adapter are kept in two SparseArrays keyed by parentId.
 * setOnMenuItemClickListener wires only the buttons that exist when it runs, so it must be called
 * after setActionMenuItems, and again after each later call.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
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

/**
 * 커스텀 액션바 뷰
 */

public class ActionBarCustomView extends RelativeLayout {
    /**
     * Id given to the extra button made for a collapsed group. setOnMenuItemClickListener checks
     * for it so that clicking the button opens a popup instead of reporting a plain click.
     */
    public static final int SPECIAL_TAG_MORE = -2;

    @BindView(R.id.action_menu_btn)
    ViewGroup mMenuButton;
    @BindView(R.id.action_up_btn)
    ViewGroup mUpButton;
    @BindView(R.id.action_title)
    TextView mTitleView;
    @BindView(R.id.action_menu_container)
    LinearLayout mActionMenuContainer;

    /**
     * Popup for each collapsed group, keyed by the group's parentId. It stays null until the first
     * group is built. Entries from earlier calls are replaced only for parentIds that come up
     * again.
     */
    private SparseArray<QuickAction> quickActionArr;
    /**
     * Adapter behind each popup, with the same keys as quickActionArr. It maps a clicked row
     * position back to its SimpleMenu.
     */
    private SparseArray<SimpleMenuQuickActionAdapter> quickActionAdapterArr;
    /**
     * Icon resource for a group button when the group's first item id matches neither special
     * case. It stays 0 until setActionMenuCollapseMenuIcon is called.
     */
    private int collapseIcon;

    public LinearLayout getmActionMenuContainer(){
        return mActionMenuContainer;
    }

    /**
     * Hides every popup built so far. Does nothing before any collapsed group has been built.
     */
    public void hideQuickAction(){
        if(quickActionArr == null) return;
        for(int i=0; i < quickActionArr.size(); i++){
            int key = quickActionArr.keyAt(i);
            QuickAction qc = quickActionArr.get(key);
            qc.hide();
        }
    }
    public interface OnMenuItemClickListener {
        void onMenuItemClicked(View view, SimpleMenu menu);
    }

    public ActionBarCustomView(Context context) {
        super(context);
    }

    public ActionBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, since every other method uses the bound fields.
        ButterKnife.bind(this, this);

        // Skipped in the layout editor preview, where the theme utility is not read.
        if (!isInEditMode()) {
            mTitleView.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());
        }
    }

    public void setActionMenuCollapseMenuIcon(int resId) {
        collapseIcon = resId;
    }

    public void setActionMenuItems(List<SimpleMenu> items) {
        // A null list leaves the current buttons unchanged. An empty list removes them all.
        if (items == null) return;

        List<SimpleMenu> visibleMenus = new ArrayList<>();

        // Marks each parentId whose group has already been folded, so each group is handled once,
        // at its first collapsed item.
        SparseIntArray isMenuItemAdded = new SparseIntArray();

        // Example: A is visible, B and C are collapsed with parentId 5, and D is collapsed with
        // parentId 7. The result is A, a group button for 5 and a group button for 7. Each group
        // button stands where its group's first collapsed item was.
        for (SimpleMenu menu : items) {
            if (!menu.isCollapsed) {
                visibleMenus.add(menu);
                continue;
            } else if (isMenuItemAdded.get(menu.parentId, 0) > 0) {
                continue;
            }

            isMenuItemAdded.put(menu.parentId, 1);

            List<SimpleMenu> collapsedMenus = new ArrayList<>();

            // A second pass over the whole list collects every collapsed item of this group,
            // including ones earlier in the list. The list always holds at least the current item.
            for (SimpleMenu _menu : items) {
                if (_menu.isCollapsed && _menu.parentId == menu.parentId) {
                    collapsedMenus.add(_menu);
                }
            }
            if (collapsedMenus.size() > 0) {
                // The group's icon is chosen by the first collected item's id. 3203 and 2731 get
                // fixed drawables, and any other id gets collapseIcon.
                if(collapsedMenus.get(0).id == 3203) {
                    visibleMenus.add(new SimpleMenu(SPECIAL_TAG_MORE, "", R.drawable.p82_send, menu.parentId));
                } else if (collapsedMenus.get(0).id == 2731){
                    // 메일 사용 설정일 때만 답장 메뉴를 보여줌
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("solvemex_office",
                            Context.MODE_PRIVATE);

                    // If neither preference is on, no group button is added, yet the popup below
                    // is still built and stored for this parentId. pref_use_mail counts as on when
                    // it is absent.
                    if(sharedPreferences.getBoolean("pref_use_mail",true) ||
                            sharedPreferences.getBoolean("pref_use_office_mail",false))
                        visibleMenus.add(new SimpleMenu(SPECIAL_TAG_MORE, "", R.drawable
                                .p72_reply, menu.parentId));
                } else {
                    visibleMenus.add(new SimpleMenu(SPECIAL_TAG_MORE, "", collapseIcon, menu.parentId));
                }
                // A ClassCastException while building the popup is logged. The group then gets no
                // stored popup or adapter, though its button stays in visibleMenus.
                try {
                    SimpleMenuQuickActionAdapter adapter = new SimpleMenuQuickActionAdapter
                            (getContext(), collapsedMenus);
                    QuickAction quickAction = new QuickAction(getContext(), adapter);

                    if(quickActionArr == null) quickActionArr = new SparseArray<>();
                    if(quickActionAdapterArr == null) quickActionAdapterArr = new SparseArray<>();

                    // Keyed by parentId so the click wiring can find the popup from the parentId
                    // on the button's tagged SimpleMenu.
                    quickActionArr.put(menu.parentId, quickAction);
                    quickActionAdapterArr.put(menu.parentId, adapter);

                } catch (ClassCastException e) {
                    LogUtil.Logi("ActionBarCustumView is attached to Invalid Context.");
                }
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

            // Buttons already in the container are reused by position and only missing ones are
            // inflated, so repeated calls do not stack buttons.
            ViewGroup button = (ViewGroup) mActionMenuContainer.getChildAt(i);
            if (button == null) {
                button = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout
                        .view_action_button, mActionMenuContainer, false);
                mActionMenuContainer.addView(button);
            }

            // Click handlers read the SimpleMenu tag back. The view id becomes the menu id, which
            // is SPECIAL_TAG_MORE for group buttons.
            button.setTag(menu);
            button.setId(menu.id);

            ImageView icon = (ImageView) button.findViewById(R.id.icon);
            TextView text = (TextView) button.findViewById(R.id.text);
            // A positive icon resource shows the image and hides the label. Otherwise the name is
            // shown in the theme color.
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

        // Buttons left over from a longer earlier list are removed from the end backwards, so each
        // index stays valid while removing.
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
     * The menu button and the up button are shown one at a time by setUpEnabled, and each has its
     * own listener.
     */
    public void setOnHomeButtonClickListener(OnClickListener l) {
        mMenuButton.setOnClickListener(l);
    }

    public void setOnUpButtonClickListener(OnClickListener l) {
        mUpButton.setOnClickListener(l);
    }

    /**
     * Plain buttons report their tagged SimpleMenu. A group button opens its popup anchored at
     * itself. A row click in that popup reports the row's SimpleMenu from the adapter and hides
     * the popup.
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener menuItemListener) {
        OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, buttons stay clickable but report nothing.
                if (menuItemListener != null)
                    menuItemListener.onMenuItemClicked(v, (SimpleMenu) v.getTag());
            }
        };

        for (int i = 0; i < mActionMenuContainer.getChildCount(); i++) {
            final View child = mActionMenuContainer.getChildAt(i);
            final SimpleMenu tagMenu = (SimpleMenu) child.getTag();
            if (tagMenu.id == SPECIAL_TAG_MORE) {
                quickActionArr.get(tagMenu.parentId).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // With a null listener, a popup row click neither reports anything nor
                        // hides the popup.
                        if (menuItemListener != null) {
                            menuItemListener.onMenuItemClicked(view,
                                    quickActionAdapterArr.get(tagMenu.parentId).getItem(position));
                            quickActionArr.get(tagMenu.parentId).hide();
                        }
                    }
                });
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickActionArr.get(tagMenu.parentId).show(v, false);
                    }
                });
            } else {
                child.setOnClickListener(itemClickListener);
            }
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * true shows the up button and hides the menu button; false does the reverse.
     */
    public void setUpEnabled(boolean enabled) {
        mUpButton.setVisibility(enabled ? VISIBLE : GONE);
        mMenuButton.setVisibility(enabled ? GONE : VISIBLE);
    }
}
