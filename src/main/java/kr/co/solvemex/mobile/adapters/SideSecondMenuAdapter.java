package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.CheckableConstraintLayout;

/**
 * ListView adapter for the second-level side menu, mixing section headers and menu rows. Selection
 * is tracked by secondTag.
 */
public class SideSecondMenuAdapter extends BaseAdapter {

    private List<SecondMenuItem> mItems;
    private Context mContext;
    private Map<String, SecondMenuItem> mTagMap;
    private String mSelectedTag;
    /**
     * -1 means the dimension has not been read yet; it is loaded on the first getView.
     */
    private int mDepthPadding = -1;

    public SideSecondMenuAdapter(Context context, List<SecondMenuItem> items) {
        mContext = context;
        this.mItems = items;
        makeTagMap();
    }

    @Override
    public int getCount() {
        if (this.mItems == null) {
            return 0;
        }
        return this.mItems.size();
    }

    @Override
    public SecondMenuItem getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header and row views from being reused for each other. getView picks
        // a layout only when convertView is null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SecondMenuItem item = this.mItems.get(position);
        // 0 is a section header, 1 a normal row.
        return item.isSectionHeader ? 0 : 1;
    }

    public String getSelected() {
        return mSelectedTag;
    }

    class ViewHolder {
        @BindView(R.id.side_second_menu_name)
        TextView name;
        @BindView(R.id.secure_icon)
        ImageView secureIcon;
        @BindView(R.id.schedule_left_icon_wrapper)
        ViewGroup scheduleIconWrapper;
        @BindView(R.id.schedule_left_icon)
        ImageView scheduleIcon;
        @BindView(R.id.side_second_menu_more_99)
        ImageView more99;
        @BindView(R.id.side_second_menu_new)
        TextView newCounter;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final SecondMenuItem item = this.getItem(position);
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Header views return true from onTouch, swallowing taps; row views return false, so
            // the ListView still gets item clicks.
            boolean touchConsumed = false;
            if (item.isSectionHeader) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_side_second_section_header, parent, false);
                holder = new ViewHolder(convertView);
                touchConsumed = true;
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_side_second, parent, false);
                holder = new ViewHolder(convertView);
                // This filters only the counter's inflated background. The EA_LINK and default
                // branches replace that background on every bind.
                ColorThemeUtil.INSTANCE.setThemeColorFilter(holder.newCounter.getBackground());
            }
            final boolean consumed = touchConsumed;
            // to prevent click event
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return consumed;
                }
            });
            convertView.setTag(holder);
        }
        // name must be non-null.
        holder.name.setText(item.name.trim());
        if (mDepthPadding < 0) {
            mDepthPadding = mContext.getResources().getDimensionPixelSize(R.dimen.side_menu_depth);
        }
        if (!item.isSectionHeader) {
            holder.secureIcon.setVisibility(item.isSecure ? View.VISIBLE : View.GONE);
            holder.scheduleIconWrapper.setVisibility(View.GONE);
            // Approval entries (A, E or P) show a plain grey count with no circle, and overflow as
            // text instead of the more99 icon: 150 gives "99+", 42 gives "42".
            if (item.firstTag.equals("EA_LINK") && (item.secondTag.equals("A") || item.secondTag.equals("E") || item.secondTag.equals("P"))) { //ea
                holder.newCounter.setBackgroundColor(0);
                holder.more99.setVisibility(View.INVISIBLE);
                holder.newCounter.setTextColor(Util.getColor(mContext, R.color.ea_cnt_gray));
                if (item.newCount > 0) {
                    holder.newCounter.setVisibility(View.VISIBLE);
                    final String newCount = String.valueOf(Math.min(99, item.newCount)) + (item.newCount > 99 ? "+" : "");
                    holder.newCounter.setText(newCount);
                } else {
                    holder.newCounter.setVisibility(View.INVISIBLE);
                }
            } else if (item.firstTag.equals("SCHEDULE_LINK")) {
                // secondTag is expected as "type||uid||seq". The bars are escaped because split
                // takes a regex. Any other part count leaves the icon wrapper hidden, as set
                // above.
                String[] datas = item.secondTag.split("\\|\\|");
                if (datas.length == 3) {
                    String calendarTypeStr = datas[0];
                    String uid = datas[1];
                    String calendarSeq = datas[2];
                    CalendarInfo.CalendarType calendarType = ScheduleColor.getCalendarType(calendarTypeStr);
                    // The ALL calendar gets no colour swatch.
                    if (calendarType == CalendarInfo.CalendarType.ALL) {
                        holder.scheduleIconWrapper.setVisibility(View.GONE);
                    } else {
                        holder.scheduleIcon.setBackgroundColor(ScheduleColor.getColorCode(mContext, calendarType, calendarSeq));
                        holder.scheduleIconWrapper.setVisibility(View.VISIBLE);
                    }
                }
                if (item.newCount > 0) {
                    holder.newCounter.setVisibility(View.VISIBLE);
                    // The text is capped at 99 and overflow is shown by the more99 icon: 150 gives
                    // "99" plus the icon.
                    holder.newCounter.setText(String.valueOf(Math.min(99, item.newCount)));
                } else {
                    holder.newCounter.setVisibility(View.INVISIBLE);
                }
                holder.more99.setVisibility(item.newCount > 99 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Background and text colour are reset on every bind because a recycled view may
                // still carry EA_LINK styling.
                holder.newCounter.setBackgroundResource(R.drawable.count_circle);
                holder.newCounter.setTextColor(Util.getColor(mContext, R.color.side_counter));
                if (item.newCount > 0) {
                    holder.newCounter.setVisibility(View.VISIBLE);
                    holder.newCounter.setText(String.valueOf(Math.min(99, item.newCount)));
                } else {
                    holder.newCounter.setVisibility(View.INVISIBLE);
                }
                holder.more99.setVisibility(item.newCount > 99 ? View.VISIBLE : View.INVISIBLE);
            }

            // A null selection matches no row. The cast requires the row layout's root to be a
            // CheckableConstraintLayout.
            if (mSelectedTag != null && mSelectedTag.equals(item.secondTag)) {
                ((CheckableConstraintLayout) convertView).setChecked(true);
                Util.setTextAppearance(mContext, holder.name, R.style.side_menu_selected);
            } else {
                ((CheckableConstraintLayout) convertView).setChecked(false);
                Util.setTextAppearance(mContext, holder.name, item.isSubMenu ? R.style.side_sub_menu_name : R.style.side_menu_name);
            }
        }
        return convertView;
    }

    /**
     * items must be non-null, because makeTagMap reads its size.
     */
    public void setItems(List<SecondMenuItem> items) {
        mItems = items;
        this.notifyDataSetChanged();
        this.makeTagMap();
    }

    public void setSelected(String tag) {
        this.mSelectedTag = tag;
        this.notifyDataSetChanged();
    }

    /**
     * Keyed by secondTag; when tags repeat, the later item wins. A null item list throws.
     */
    public void makeTagMap() {
        mTagMap = new HashMap<>(this.mItems.size());
        for (SecondMenuItem item : mItems) {
            this.mTagMap.put(item.secondTag, item);
        }
    }
}
