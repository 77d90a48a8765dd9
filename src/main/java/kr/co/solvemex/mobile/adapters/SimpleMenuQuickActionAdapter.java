/*
 * Backs a QuickAction popup list with one plain TextView per SimpleMenu, built in code rather than
 * inflated from a layout. Rows are recycled, and getItemId returns each menu's own id instead of
 * its position.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.Util;

/**
 * Rows of the collapsed menus in a QuickAction popup: the menu's icon, if any, and its name. Each
 * row has a fixed height, which QuickAction needs to measure it.
 */
public class SimpleMenuQuickActionAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept as given, not copied, so changes to the list show after notifyDataSetChanged.
     */
    private final List<SimpleMenu> mMenus;

    public SimpleMenuQuickActionAdapter(Context context, List<SimpleMenu> menus) {
        mContext = context;
        mMenus = menus;
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public SimpleMenu getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is cast to TextView, as every row comes from the code below. Only a null
        // convertView builds a new one with the fixed style.
        TextView view = (TextView) convertView;
        if (view == null) {
            int padding = Util.dpToPx(16);
            view = new TextView(mContext);
            // Rows are 48dp high and as wide as their content. Padding is 16dp at each side and
            // half of that, 8dp, between icon and text.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dpToPx(48)));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(Util.getColor(mContext, R.color.normal_text));
            view.setPadding(padding, 0, padding, 0);
            view.setCompoundDrawablePadding(padding / 2);
        }
        SimpleMenu menu = getItem(position);
        view.setText(menu.name);
        // The icon goes on the left, and an icon of 0 shows none. Setting it on every call clears
        // a recycled row's old icon.
        view.setCompoundDrawablesWithIntrinsicBounds(menu.icon, 0, 0, 0);
        return view;
    }
}
