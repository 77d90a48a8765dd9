/*
 * Shows one calendar's schedules as a horizontally paged month view and switches to a list of
 * search results grouped by date. onActivityCreated reads the calendar type, number and color from
 * the arguments, fills the pager with month starts around the current month, and calls init, which
 * jumps to the center page and wires the activity's search callbacks. Each month page that gets
 * bound calls getScheduleList, which sends a network request and then fills that page from the
 * local database whatever the outcome. Searches go through getSearchList, which hides the calendar
 * and hands the results to the search adapter. A successful return from the write, day or detail
 * screens reloads the current month or repeats the last search.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleDayActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleShowActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleWriteActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.GetScheduleListRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.DataHolder;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.SolvemexCalendarView;
import kr.co.solvemex.mobile.views.SolvemexCalendarWeekView;
import kr.co.solvemex.mobile.views.ScheduleSearchListView;

public class ScheduleCalendarFragment extends BaseFragment {

    /**
     * Bundle key for a String array holding the calendar type, number and color, in that order.
     */
    public static final String ARGS_CALENDAR_INFO = "args_calendar_info";

    /**
     * Number of months loaded on each side of the current month. addMonths(48) builds 97 pages,
     * and index 48 is the current month.
     */
    private static final int INIT_LOAD_CALENDER_NUM = 48;

    /**
     * These ids serve both as action bar menu ids and as request codes for startActivityForResult.
     * ID_ADD is used in both roles.
     */
    public static final int ID_TODAY = 8000;
    public static final int ID_SEARCH = 8001;
    public static final int ID_ADD = 8002;
    public static final int ID_SHOW = 8003;
    public static final int ID_SEARCH_VIEW = 8005;

    @BindView(R.id.schedule_calendar_viewpager) ViewPager2 mCalendarViewPager;
    @BindView(R.id.schedule_calendar_view_wrapper) ViewGroup mCalendarViewWrapper;
    @BindView(R.id.schedule_search_view) RecyclerView mSearchView;
    @BindView(R.id.tv_empty) TextView mEmptyMsg;

    private SolvemexCalendarView mCurrentCalendarView;
    private CalendarViewPagerAdapter mCalendarAdapter;
    private ScheduleSearchViewAdapter mSearchViewAdapter;

    private String mSearchWord;

    /**
     * -1 (set in onCreateView) makes loadScheduleInfoFromDB match every calendar instead of one.
     */
    private long mCalendarNo;
    private CalendarInfo.CalendarType mCalendarType;
    private int mCalendarColor;

    /**
     * Reads the schedules that overlap [start, end] from the local database. The DB helper is
     * acquired here and released after the try block, so an SQLException still releases it and
     * yields an empty list.
     */
    private List<ScheduleInfo> loadScheduleInfoFromDB(long calendarNo, Date start, Date end) {
        List<ScheduleInfo> result = new ArrayList<>();
        DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
        try {
            Where where = dbHelper.getDao(ScheduleInfo.class).queryBuilder().where();
            // A row matches when its start or its end date lies in [start, end], with both ends
            // inclusive, or when it starts before the range and ends after it.
            if (calendarNo == -1) {
                where.or(
                        where.between("start_date", start, end),
                        where.between("end_date", start, end),
                        where.and(where.le("start_date", start), where.ge("end_date", end))
                );
            } else {
                where.and(
                    where.or(
                            where.eq("calendar_no", calendarNo),
                            where.eq("category", "special")
                    ),
                    where.or(
                            where.between("start_date", start, end),
                            where.between("end_date", start, end),
                            where.and(where.le("start_date", start), where.ge("end_date", end))
                    )
                );
            }
            result.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Each getHelper call must be matched by this release.
        OpenHelperManager.releaseHelper();
        return result;
    }

    /**
     * Supplies one month page per entry in monthStarts and opens the day or write screen when a
     * day is tapped. calendarViews remembers the view bound at each position, so the fragment can
     * find the page currently on screen.
     */
    class CalendarViewPagerAdapter extends RecyclerView.Adapter implements SolvemexCalendarWeekView.OnDayClickListener {
        private BaseActivity activity;

        private ArrayList<Long> monthStarts;

        /**
         * Keyed by the position the view was last bound to. Only onBindViewHolder fills it, so a
         * position not yet bound returns null from getCalendarView.
         */
        private HashMap<Integer, SolvemexCalendarView> calendarViews;
        private int centerPosition;

        public CalendarViewPagerAdapter(BaseActivity context) {
            activity = context;
            monthStarts = new ArrayList<>();
            calendarViews = new HashMap<>();
            // Matches the index of the current month once addMonths(INIT_LOAD_CALENDER_NUM) has
            // run.
            centerPosition = INIT_LOAD_CALENDER_NUM;
        }

        public int getCenterPosition() {
            return centerPosition;
        }

        public SolvemexCalendarView getCalendarView(int position) {
            return calendarViews.containsKey(position) ? calendarViews.get(position) : null;
        }

        // Adds the first day of every month from `range` months before to `range` months after the current one
        public void addMonths(int range) {
            // The time fields are zeroed so each entry is exactly midnight on the 1st. For range 2
            // in month M, the list is M-2, M-1, M, M+1, M+2, i.e. 5 entries.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -range);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            for (int i = 0; i < range * 2 + 1; i++) {
                // Entries are appended, so a second call would extend the list instead of
                // replacing it.
                monthStarts.add(calendar.getTime().getTime());
                calendar.add(Calendar.MONTH, 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return monthStarts.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_calendar, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The adapter itself handles day clicks for every page it creates.
            holder.calendar.setOnDayClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // Binding sets the page to its month and starts a schedule fetch for it, so each page
            // reloads every time it is bound.
            vh.calendar.initCalendar(monthStarts.get(position));
            calendarViews.put(position, vh.calendar);
            getScheduleList(vh.calendar, null);
        }

        @Override
        public void onDayClick(View v) {
            // The tapped day view carries its DayInfo as its tag.
            DayInfo dayInfo = (DayInfo) v.getTag();
            Intent intent;
            int requestCode;

            // A day that already has schedules opens the day list and returns with ID_SHOW. An
            // empty day opens the write screen and returns with ID_ADD.
            if (dayInfo.getAllSchedule().size() > 0) {
                intent = new Intent(activity, ScheduleDayActivity.class);
                // The day list receives the days of mCurrentCalendarView, the page the pager last
                // reported, through DataHolder instead of directly in the Intent.
                intent.putExtra("args_day_schedule_list_day_info_list", DataHolder.putDataHolder(mCurrentCalendarView.getAllDaysInfoList()));
                intent.putExtra("args_day_schedule_list_day_info", dayInfo);
                intent.putExtra("args_selected_calendar_info", mCalendarNo);
                requestCode = ID_SHOW;
            } else {
                // Clicked day with the current time of day
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(dayInfo.getDate());
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(new Date());
                // For example, tapping the 5th when the time is 14:30 gives a new schedule dated
                // the 5th at 14:30.
                endCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                endCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
                endCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
                intent = new Intent(activity, ScheduleWriteActivity.class);
                intent.putExtra("args_day_info", new DayInfo().setDate(endCalendar.getTime()));
                intent.putExtra("args_selected_calendar_info", mCalendarNo);
                requestCode = ID_ADD;
            }
            startActivityForResult(intent, requestCode);
        }

        @Override
        public boolean onDayLongClick(View v) { return false; }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.schedule_calendar_view) SolvemexCalendarView calendar;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * Shows search results as one row per start day, each row holding that day's schedules.
     * Tapping a schedule opens its detail screen.
     */
    class ScheduleSearchViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * Midnight timestamps of the start days, in the order they first appear in the results.
         * The position of a row is its index here.
         */
        private ArrayList<Long> dateKeys;
        /**
         * Keyed by the same "yyyy-MM-dd" string that onBindViewHolder rebuilds from dateKeys, so
         * both must use the same pattern.
         */
        private Map<String, ArrayList<ScheduleInfo>> schedulesByDate;

        public ScheduleSearchViewAdapter() {
            dateKeys = new ArrayList<>();
            schedulesByDate = new HashMap<>();
        }

        // Groups the results by the day they start on
        public void setSearchResults(List<ScheduleInfo> result) {
            // Clearing both collections first makes each call replace the previous search rather
            // than add to it.
            dateKeys.clear();
            schedulesByDate.clear();
            Calendar calendar = Calendar.getInstance();
            for (ScheduleInfo info : result) {
                String date = Util.getDateString(getBaseActivity(), info.getStartDate(), "yyyy-MM-dd");
                // Two schedules starting on the same day, for example at 09:00 and 18:00, produce
                // one key and one shared list. Only the first of them adds to dateKeys.
                if (schedulesByDate.containsKey(date)) {
                    schedulesByDate.get(date).add(info);
                } else {
                    ArrayList<ScheduleInfo> list = new ArrayList<>();
                    list.add(info);
                    schedulesByDate.put(date, list);
                    calendar.setTime(info.getStartDate());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    dateKeys.add(calendar.getTime().getTime());
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dateKeys.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            if (dateKeys.size() > 0) {
                // Formatting the stored midnight again yields the map key for this row.
                String header = Util.getDateString(getBaseActivity(), new Date(dateKeys.get(position)), "yyyy-MM-dd");
                vh.list.setHeader(header);
                vh.list.setSearchedList(schedulesByDate.get(header));
                vh.list.setOnItemClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Each item view in the row carries its ScheduleInfo as its tag.
            ScheduleInfo scheduleInfo = (ScheduleInfo) v.getTag();
            Intent intent = new Intent(getBaseActivity(), ScheduleShowActivity.class);
            intent.putExtra("args_schedule_info", scheduleInfo);
            intent.putExtra("args_day_info", new DayInfo().setDate(scheduleInfo.getStartDate()));
            // ID_SEARCH_VIEW makes onActivityResult repeat the last search on return.
            startActivityForResult(intent, ID_SEARCH_VIEW);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.view_schedule_search) ScheduleSearchListView list;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Adds three icon-only actions (today, search, add) after the base class's items, with blank
     * labels.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = super.getMenuItems();
        items.add(new SimpleMenu(ID_TODAY, getString(R.string.blank), R.drawable.icon_today));
        items.add(new SimpleMenu(ID_SEARCH, getString(R.string.blank), R.drawable.magnifying));
        items.add(new SimpleMenu(ID_ADD, getString(R.string.blank), R.drawable.icon_plus));
        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu item) {
                if (item.id == ID_TODAY) {
                    // The center position is the current month, because addMonths built the list
                    // around it.
                    mCalendarViewPager.setCurrentItem(mCalendarAdapter.getCenterPosition());
                    getScheduleList(mCalendarAdapter.getCalendarView(mCalendarViewPager.getCurrentItem()), null);
                } else if (item.id == ID_SEARCH) {
                    getBaseActivity().startSearchMode(false);
                } else if (item.id == ID_ADD) {
                    Intent intent = new Intent(getBaseActivity(), ScheduleWriteActivity.class);
                    intent.putExtra("args_day_info", new DayInfo().setDate(new Date()));
                    intent.putExtra("args_selected_calendar_info", mCalendarNo);
                    startActivityForResult(intent, ID_ADD);
                }
            }
        };
    }

    /**
     * Sends the schedule request for the range shown in `calendarView`, then fills the view from
     * the local database in all three outcomes: success, network error and server error. The
     * response body is not used. The range is captured before sending, so the callbacks read the
     * same range the request asked for. Every branch hides the loading screen.
     */
    public void getScheduleList(final SolvemexCalendarView calendarView, String keyword) {
        final Date startDate = calendarView.getStartDate(), endDate = calendarView.getEndDate();
        Response.Listener<List<ScheduleInfo>> listener = new Response.Listener<List<ScheduleInfo>>() {
            @Override
            public void onResponse(List<ScheduleInfo> response) {
                calendarView.setScheduleList(loadScheduleInfoFromDB(mCalendarNo, startDate, endDate));
                hideLoadingScreen();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                calendarView.setScheduleList(loadScheduleInfoFromDB(mCalendarNo, startDate, endDate));
                Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                hideLoadingScreen();
            }
        };
        BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
            @Override
            public void onSolvemexError(String code, String message) {
                calendarView.setScheduleList(loadScheduleInfoFromDB(mCalendarNo, startDate, endDate));
                Toast.makeText(getBaseActivity(), message, Toast.LENGTH_LONG).show();
                hideLoadingScreen();
            }
        };
        GetScheduleListRequest request = new GetScheduleListRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
        request.setParameter(mCalendarNo, startDate, endDate, keyword);
        // Tagging with the view lets onDestroyView cancel this page's pending requests.
        request.setTag(calendarView);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * Searches all schedules of the current calendar for `keyword` across a fixed wide date range.
     * On success, it replaces the calendar with either the grouped results or the empty message.
     * On failure, it leaves the views as they were and only shows a toast.
     */
    public void getSearchList(String keyword) {
        // Cancelling earlier search requests first keeps a slow older response from overwriting
        // the newer results.
        MyVolley.getRequestQueue().cancelAll(mSearchView);
        Calendar calendar = Calendar.getInstance();
        calendar.set(1970, 1, 1);
        Date startDate = calendar.getTime();
        calendar.set(2099, 12, 31);
        Date endDate = calendar.getTime();

        Response.Listener<List<ScheduleInfo>> listener = new Response.Listener<List<ScheduleInfo>>() {
            @Override
            public void onResponse(List<ScheduleInfo> response) {
                mCalendarViewWrapper.setVisibility(View.GONE);
                // Exactly one of the result list and the empty message is shown, depending on
                // whether anything matched.
                mSearchView.setVisibility(response.size() > 0 ? View.VISIBLE : View.GONE);
                mEmptyMsg.setVisibility(response.size() > 0 ? View.GONE : View.VISIBLE);
                mSearchViewAdapter.setSearchResults(response);
                hideLoadingScreen();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                hideLoadingScreen();
            }
        };
        BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
            @Override
            public void onSolvemexError(String code, String message) {
                Toast.makeText(getBaseActivity(), message, Toast.LENGTH_LONG).show();
                hideLoadingScreen();
            }
        };
        GetScheduleListRequest request = new GetScheduleListRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
        request.setParameter(mCalendarNo, startDate, endDate, keyword);
        request.setTag(mSearchView);
        MyVolley.getRequestQueue().add(request);
    }

    @Override
    public void init() {
        super.init();

        // Posting defers the jump to the center month until the current main-thread work,
        // including onActivityCreated, has finished. The false argument skips an animated scroll
        // across 48 pages.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCalendarViewPager.setCurrentItem(INIT_LOAD_CALENDER_NUM, false);
            }
        });

        mSearchViewAdapter = new ScheduleSearchViewAdapter();
        mSearchView.setAdapter(mSearchViewAdapter);

        getBaseActivity().setOnSearchListener(new BaseActivity.OnSearchListener() {
            @Override
            public void onCancelSearch() {
                // Leaving search redraws the pages, shows the calendar again and refetches the
                // month on screen.
                showLoadingScreen();
                mCalendarAdapter.notifyDataSetChanged();
                mSearchView.setVisibility(View.GONE);
                mEmptyMsg.setVisibility(View.GONE);
                mCalendarViewWrapper.setVisibility(View.VISIBLE);
                getScheduleList(mCalendarAdapter.getCalendarView(mCalendarViewPager.getCurrentItem()), null);
            }

            @Override
            public void onSearch(String type, String keyword) {
                showLoadingScreen();
                mCalendarAdapter.notifyDataSetChanged();
                // An empty keyword only shows a prompt and hides the loading screen again, without
                // sending a request.
                if (keyword.length() > 0) {
                    getSearchList(mSearchWord);
                } else {
                    Toast.makeText(getBaseActivity(), R.string.plz_input_search_keyword, Toast.LENGTH_SHORT).show();
                    hideLoadingScreen();
                }
            }

            @Override
            public void onType(String text) {
                mSearchWord = text;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing arguments or an unparsable number are only logged, and the defaults set in
        // onCreateView (calendar number -1, all calendars) stay in force.
        try {
            String[] args = getArguments().getStringArray(ARGS_CALENDAR_INFO);
            mCalendarType = ScheduleColor.getCalendarType(args[0]);
            mCalendarNo = Long.valueOf(args[1]);
            mCalendarColor = ScheduleColor.getColorCode(getBaseActivity(), mCalendarType, args[2]);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.Logi("Catch Exception");
        }
        mCalendarAdapter = new CalendarViewPagerAdapter(getBaseActivity());
        mCalendarViewPager.setAdapter(mCalendarAdapter);
        // While scrolling, the title and mCurrentCalendarView follow the page under the gesture.
        // Day taps read mCurrentCalendarView, so it has to be kept current.
        mCalendarViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentCalendarView = mCalendarAdapter.getCalendarView(position);
                getBaseActivity().setTitle(mCurrentCalendarView.getYearMonthInfoText());
            }

            @Override
            public void onPageSelected(int position) {
                if (mCurrentCalendarView != null) {
                    getBaseActivity().setTitle(mCurrentCalendarView.getYearMonthInfoText());
                }
            }
        });

        // The adapter is attached before it is filled, and notifyDataSetChanged in addMonths makes
        // the pager pick up the 97 pages.
        mCalendarAdapter.addMonths(INIT_LOAD_CALENDER_NUM);

        // Keeps one neighbouring month on each side bound, so those pages already have their
        // schedules requested before the user swipes to them.
        mCalendarViewPager.setOffscreenPageLimit(1);

        getBaseActivity().setSearchAdapter(null, true);
        getBaseActivity().setSearchHint(R.string.schedule_search_hint_text);

        setListenersToActivity();
        // init comes last because it uses mCalendarAdapter and mCalendarViewPager, which are set
        // up above.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and unknown request codes, trigger no reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_ADD:
                    showLoadingScreen();
                    getScheduleList(mCalendarAdapter.getCalendarView(mCalendarViewPager.getCurrentItem()), null);
                    break;
                case ID_SHOW:
                    showLoadingScreen();
                    getScheduleList(mCalendarAdapter.getCalendarView(mCalendarViewPager.getCurrentItem()), null);
                    break;
                case ID_SEARCH_VIEW:
                    showLoadingScreen();
                    // The detail screen was opened from the search list, so the last search is
                    // repeated instead of reloading a month.
                    getSearchList(mSearchWord);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_schedule_calendar, container);
        ButterKnife.bind(this, view);
        // The loading screen stays up until the first schedule response, or its failure, calls
        // hideLoadingScreen.
        showLoadingScreen();

        // These defaults are set before onActivityCreated, which runs later and overwrites them
        // from the arguments.
        mCalendarType = null;
        mCalendarNo = -1;
        mCalendarColor = -1;

        return view;
    }

    @Override
    public void onDestroyView() {
        // The month requests are tagged with their calendar views and the search with its list,
        // so the base class's cancel by this fragment does not reach them.
        MyVolley.getRequestQueue().cancelAll(request -> request.getTag() == mSearchView
                || mCalendarAdapter.calendarViews.containsValue(request.getTag()));
        // The cancel has to come first, because cancelled requests deliver no callbacks and so do
        // not touch views after they are torn down.
        super.onDestroyView();
    }

}
