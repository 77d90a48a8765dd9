/*
 * Shows a swipeable pager with one ScheduleDayFragment per DayInfo, opens it on a requested day,
 * and finishes when the user touches outside the pager. onCreate reads the selected calendar value
 * first, because the adapter's getItem copies that field into each fragment's arguments. init then
 * fetches the day list from DataHolder using a key passed in the intent, hands the list to the
 * adapter and posts the page selection. The adapter rebuilds every page whenever its list changes.
 */
package kr.co.solvemex.mobile.activities.schedule;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleDayFragment;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.util.DataHolder;
import kr.co.solvemex.mobile.views.PreviewViewPager;

public class ScheduleDayActivity extends BaseActivity {
    public static final String ARGS_DAY_SCHEDULE_LIST_DAY_INFO = "args_day_schedule_list_day_info";
    public static final String ARGS_DAY_SCHEDULE_LIST_DAY_INFO_LIST = "args_day_schedule_list_day_info_list";

    @BindView(R.id.day_schedule_list_view_pager)
    PreviewViewPager mViewPager;

    private DailyPreViewAdapter mAdapter;
    private long mSelectedCalendarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_schedule_list);
        ButterKnife.bind(this);

        // Falls back to -1L when the caller passes no calendar value; fragments receive whatever
        // ends up here.
        mSelectedCalendarInfo = getIntent().getLongExtra("args_selected_calendar_info", -1L);

        init();
    }

    @Override
    protected void init() {
        final DayInfo dayInfo = getIntent().getParcelableExtra(ARGS_DAY_SCHEDULE_LIST_DAY_INFO);
        // The intent carries only a key string; the list itself comes from DataHolder, and it may
        // be null, which leaves the pager empty.
        final ArrayList<DayInfo> dayInfoList = (ArrayList<DayInfo>) DataHolder.popDataHolder(getIntent().getStringExtra(ARGS_DAY_SCHEDULE_LIST_DAY_INFO_LIST));

        mAdapter = new DailyPreViewAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setAnimationEnabled(true);
        // Setting the list after setAdapter triggers notifyDataSetChanged, so the pager builds its
        // pages from the new list.
        mAdapter.setDayInfos(dayInfoList);

        // Select the requested day once the pager has laid out its pages
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Any exception is swallowed, so a failed selection leaves the pager on page 0.
                try {
                    if (dayInfoList != null && dayInfo != null) {
                        // indexOf relies on DayInfo equality, for example finding the fourth of
                        // seven days gives 3; a day not in the list gives -1 and the pager stays
                        // on the first page.
                        int index = dayInfoList.indexOf(dayInfo);
                        if (index > -1) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getHitRect fills in the pager's bounds in its parent's coordinates, and those bounds are
        // compared with the event position.
        Rect hitRect = new Rect();
        mViewPager.getHitRect(hitRect);

        // Close when touched outside the pager
        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
            finish();
        }
        // The event still goes to super after finish, which only schedules the close.
        return super.onTouchEvent(event);
    }

    class DailyPreViewAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the fragment created for each position; getItem adds an entry and destroyItem
         * removes it, so the map holds only pages the pager has not destroyed.
         */
        private Map<Integer, BaseFragment> fragmentMap;
        private List<DayInfo> dayInfos;

        public DailyPreViewAdapter(BaseActivity activity) {
            super(activity.getSupportFragmentManager());
            fragmentMap = new HashMap<>();
            dayInfos = new ArrayList<>();
        }

        public void setDayInfos(Collection<? extends DayInfo> infos) {
            dayInfos.clear();
            if (infos != null) {
                dayInfos.addAll(infos);
            }
            // Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
            // recreate every page for the new list.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentMap.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces recreation on notifyDataSetChanged, so a page
            // never keeps showing a day from the previous list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return dayInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list getCount is 0, so the null return here is a guard rather than a
            // normal path.
            if (!dayInfos.isEmpty()) {
                DayInfo dayInfo = dayInfos.get(position);
                try {
                    Fragment fragment = new ScheduleDayFragment();
                    // A freshly constructed fragment usually has no arguments, so a new Bundle is
                    // created when none exists.
                    Bundle args = fragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putParcelable(ARGS_DAY_SCHEDULE_LIST_DAY_INFO, dayInfo);
                    args.putLong("args_selected_calendar_info", mSelectedCalendarInfo);
                    fragment.setArguments(args);
                    fragmentMap.put(position, (BaseFragment) fragment);
                    return fragment;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
