/*
 * Backs a RecyclerView of vacation request rows with a sorted CalendarRequestItems list. Callers
 * add and remove items by day, and each such change re-sorts the list, refreshes every row and
 * reports the item count before and after to the ListListener. Each item's request type picks one
 * of three row layouts: a full-day row with a vacation type spinner and a day-or-hour spinner, a
 * half-day row that adds a start time and a duration chosen in number popups, and a cancel row.
 * Row holders write user choices straight into the bound item and report them, and delete clicks,
 * through EventListener.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.models.CalendarRequestItems;
import kr.co.solvemex.mobile.models.CalendarTask;
import kr.co.solvemex.mobile.models.DayAndHours;
import kr.co.solvemex.mobile.models.HourMinNumberPickerData;
import kr.co.solvemex.mobile.models.HourNumberPickerData;
import kr.co.solvemex.mobile.models.NumberPickerDisplayValue;
import kr.co.solvemex.mobile.models.VacationRequestMetaData;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.networks.response.VacationRequestInfoDto;
import kr.co.solvemex.mobile.util.BaseViewHolder;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.NumberPickerPopup;
import kr.co.solvemex.mobile.util.SelectSpinner;
import kr.co.solvemex.mobile.util.Util;

public class RequestVacationsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_NONE = -1;
    private static final int TYPE_REQUEST_DAY = 0;
    private static final int TYPE_REQUEST_HALF = 1;
    private static final int TYPE_CANCEL = 2;

    /**
     * Used only for the unsupported-type toast; rows are built with the parent view's context
     * instead.
     */
    private final Context mContext;
    /**
     * mListener and vacationRequestMetaData are handed to each holder when it is created, so set
     * both before rows are first created; later calls do not reach holders that already exist.
     */
    private EventListener mListener;
    private ListListener listListener;

    /**
     * Request rows read usable types and the maximum time range from this, so it must be set
     * before such a row is created or bound.
     */
    private VacationRequestMetaData vacationRequestMetaData;

    /**
     * The adapter's only data list, sorted again after every add and remove; the positions
     * RecyclerView passes in index into it.
     */
    private final CalendarRequestItems requestItems = new CalendarRequestItems();

    public void setVacationRequestMetaData(VacationRequestMetaData vacationRequestMetaData) {
        this.vacationRequestMetaData = vacationRequestMetaData;
    }

    public RequestVacationsAdapter setListListener(ListListener listListener) {
        this.listListener = listListener;
        return this;
    }

    public void setOnEventListener(EventListener mListener) {
        this.mListener = mListener;
    }

    public RequestVacationsAdapter(Context context){
        this.mContext = context;
    }

    private void fireListItemCountChanged(int prevItemCount, int currentItemCount){
        if(listListener != null){
            listListener.onItemCountChanged(prevItemCount,currentItemCount);
        }
    }

    /***
     * 요청된 Item을 삽입한다.
     * @param item 삽입할 RequestItem DTO
     */
    public void addItem(CalendarRequestItem item){
        int before = requestItems.size();
        if(item == null) return;
        requestItems.add(item);
        int after = requestItems.size();
        // Sorting after the add can move existing rows, so the whole list is refreshed rather than
        // one inserted position.
        requestItems.sort();
        notifyDataSetChanged();
        fireListItemCountChanged(before, after);
    }

    /**
     * Unlike addItem and removeItem, clearing does not report the count change to the
     * ListListener.
     */
    public void clear(){
        requestItems.clear();
        notifyDataSetChanged();
    }

    /***
     * 현재 등록된 Item 중, 파라메터에 등록된 날짜의 Item 갯수를 반환한다.
     * @param date 체크할 날짜
     * @return 파라메터에 등록된 날짜의 Item 갯수
     */
    public int count(CalendarDay date)
    {
        return requestItems.count(date);
    }

    public CalendarRequestItem get(int itemId){
        return requestItems.get(itemId);
    }
    @Override
    public int getItemCount() {
        return requestItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item or a missing request type maps to TYPE_NONE, and onCreateViewHolder
        // builds an empty row for that type.
        CalendarRequestItem item = requestItems.get(position);
        if(item == null) return TYPE_NONE;

        if(item.getRequestType() == null) return TYPE_NONE;
        // RequestType의 선언 순서로 뷰 타입을 정한다.
        switch (item.getRequestType().ordinal()) {
            case 0: return TYPE_REQUEST_DAY;
            case 1: return TYPE_REQUEST_HALF;
            case 2: return TYPE_CANCEL;
            default: return TYPE_NONE;
        }
    }

    /**
     * Returns the live list, so changes made through it skip both the row refresh and the
     * ListListener.
     */
    public CalendarRequestItems getRequestItems() {
        return requestItems;
    }

    public DayAndHours getSumOfRequestDaysAndHours() {
        return requestItems.getSumOfRequestDaysAndHours();
    }
    /**
     * Removes the item matching both day and task; nothing happens when none matches.
     */
    public void removeItem(CalendarDay date, CalendarTask task){
        CalendarRequestItem item = requestItems.findByDay(date, task);
        if(item != null) {
            int before = requestItems.size();
            int itemId = requestItems.indexOf(item);
            if(itemId < 0 ) { return ; }

            requestItems.remove(itemId);
            int after = requestItems.size();
            requestItems.sort();
            notifyDataSetChanged();
            fireListItemCountChanged(before, after);
        }
    }

    /**
     * Removes only the first item findByDay returns for the date; removeItems clears all of them.
     */
    public void removeItem(CalendarDay date){
        CalendarRequestItem item = requestItems.findByDay(date);
        if(item != null) {
            int before = requestItems.size();
            int itemId = requestItems.indexOf(item);
            if(itemId < 0 ) { return ; }

            requestItems.remove(itemId);
            int after = requestItems.size();
            requestItems.sort();
            notifyDataSetChanged();
            fireListItemCountChanged(before, after);
        }
    }

    /**
     * Each pass removes one item for the date with its own refresh and count callback, so removing
     * three of five items reports 5→4, 4→3 and 3→2.
     */
    public void removeItems(CalendarDay date){
        CalendarRequestItem item;
        while( (item = requestItems.findByDay(date)) != null) {
            removeItem(date);
        }
    }

    /**
     * Rebinds only the row holding this item, found by indexOf; an item not in the list is
     * ignored.
     */
    public void requestNotifyDataChanged(CalendarRequestItem item){
        int idx = requestItems.indexOf(item);
        if(idx > -1) {
            notifyItemChanged(idx);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders are recycled, so each bind has to reset everything a row shows for the new item.
        holder.bind(requestItems.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context, which the half-day row later casts to
        // BaseActivity for its popups.
        Context context = parent.getContext();
        View view;
        switch (viewType) {
            case TYPE_REQUEST_DAY:
                view = LayoutInflater.from(context).inflate(R.layout.view_request_vacation_day_item, parent, false);
                return new RequestLayoutViewHolder(context,mListener,view,vacationRequestMetaData);
            case TYPE_REQUEST_HALF:
                view =  LayoutInflater.from(context).inflate(R.layout.view_request_vacation_half_item, parent, false);
                return new RequestLayoutHalfViewHolder(context,mListener,view,vacationRequestMetaData);
            case TYPE_CANCEL:
                view = LayoutInflater.from(context).inflate(R.layout.view_request_vacation_cancel_item, parent, false);
                return new CancelLayoutViewHolder(context,mListener,view);
            // Only the three known view types get a filled holder; others get an empty row.
            default:
                // The toast uses the adapter's context and appears each time such a row is
                // created.
                Toast.makeText(mContext,"지원하지 않는 타입 입니다.",Toast.LENGTH_SHORT).show();
                return new BaseViewHolder<CalendarRequestItem>(new View(context)) {
                    @Override
                    public void bind(CalendarRequestItem item) {
                    }
                };
        }
    }

    /**
     * Full-day request row and the base of the half-day row. bind stores the item, then rebuilds
     * both spinners from the metadata and the item's saved spinner index; a spinner choice is
     * written into the item and reported through fireTypeChanged and onDataTypeChanged.
     */
    public static class RequestLayoutViewHolder extends BaseViewHolder<CalendarRequestItem>  {
        protected CalendarRequestItem mRequestItem = null;
        protected Context mContext;
        protected EventListener mListener;
        protected VacationRequestMetaData vacationRequestMetaData;
        /**
         * The usable type behind the current spinner choice; allowTimeRange, isOnlyHourType and
         * impossible all read it, so it must be set by initSelectecUsableType or initVacationType
         * before they run.
         */
        protected VacationRequestInfoDto.UsableType selectedUsableType;
        /**
         * A recycled holder is bound many times; these flags stop each spinner from gaining one
         * more listener per bind.
         */
        private boolean holidayTypeListenerAdded;
        private boolean allDayOrHourListenerAdded;

        protected void bindData(CalendarRequestItem item){
            mRequestItem = item;
        }
        @BindView(R.id.period_holiday_date_text) TextView periodHolidayDateText;
        @BindView(R.id.period_holiday_delete_button) AppCompatImageButton deleteButton;
        @BindView(R.id.period_holiday_type_spinner) SelectSpinner holidayTypeSpinner;

        @BindView(R.id.period_holiday_vacation_type_spinner) SelectSpinner allDayOrHourSpinner;
        @BindView(R.id.period_holiday_vacation_type_spinner_arrow)
        AppCompatImageView allDayOrHourSpinnerArrowImageView;

        private RequestLayoutViewHolder(Context context, EventListener listener, View view, VacationRequestMetaData vacationRequestMetaData) {
            super(view);
            this.mContext = context;
            this.mListener = listener;
            this.vacationRequestMetaData = vacationRequestMetaData;
        }

        protected void bindText(CalendarRequestItem item){
            String s = Util.getDateString(mContext,item.getCalendarDay().getDate(),"M/d E");
            periodHolidayDateText.setText(Util.optString(s,""));
        }
        /**
         * The click listener is replaced on every bind so it always carries the item currently
         * bound.
         */
        protected void bindButtonEvent(CalendarRequestItem me){
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemDeleteClick(me);
                }
            });
        }
        protected void bindHolidayTypesSpinner(){
            // The adapter is rebuilt on every bind and the selection restored from the item, so a
            // recycled row shows this item's vacation type.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.spinner_item, vacationRequestMetaData.getUsableStringTypes());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            holidayTypeSpinner.setAdapter(adapter);
            holidayTypeSpinner.setSelection(mRequestItem.getHolidayTypeSpinnerIndex());
            if(holidayTypeListenerAdded) return;
            holidayTypeListenerAdded = true;
            // The new type is applied first because the checks just below read selectedUsableType.
            holidayTypeSpinner.addOnSelectSpinnerListener(((parent, selected, position, id) -> {
                initVacationType(position);
                CalendarRequestItem.RequestType requestType = CalendarRequestItem.RequestType.REQUEST_DAY;

                // On a day with more than one task, a time-range type forces REQUEST_HALF; every
                // other case resolves to REQUEST_DAY.
                if(isOnlyHourType()) {
                    requestType = CalendarRequestItem.RequestType.REQUEST_HALF;
                } else if(impossible()) {
                    requestType = CalendarRequestItem.RequestType.REQUEST_DAY;
                }
                fireTypeChanged(requestType);
            }));
        }

        private boolean allowTimeRange() {
            return selectedUsableType.getAllowTimeRangeFlag();
        }

        /**
         * True when the type allows time ranges and the day has more than one task, e.g. two tasks
         * on the day leave only hours to request.
         */
        private boolean isOnlyHourType() {
            return selectedUsableType.getAllowTimeRangeFlag()
                    && (mRequestItem.getCalendarDay().getTasksForData().size() > 1);
        }

        /**
         * The opposite case: more than one task, but the type allows only whole days.
         */
        private boolean impossible() {
            return !selectedUsableType.getAllowTimeRangeFlag()
                    && (mRequestItem.getCalendarDay().getTasksForData().size() > 1);
        }
        /**
         * Builds the adapter first because that refreshes selectedUsableType, which the visibility
         * checks below depend on.
         */
        protected void bindAllDayOrHourTypesSinner(){
            ArrayAdapter<String> adapter = createHourAndAllDayAdapter();

            // E.g. a time-range type on a one-task day shows the arrow; the same type on a
            // two-task day, or a day-only type, hides it.
            int visibility = allowTimeRange() ? View.VISIBLE : View.GONE;
            visibility = isOnlyHourType() ? View.GONE : visibility;
            allDayOrHourSpinnerArrowImageView.setVisibility(visibility);
            allDayOrHourSpinner.setAdapter(adapter);
            // Spinner positions go to RequestType.from, except in the hour-only list, so each
            // string array has to list its entries in RequestType value order.
            allDayOrHourSpinner.setSelection(!isOnlyHourType() ? mRequestItem.getRequestType().getValue() : 0);
            if(allDayOrHourListenerAdded) return;
            allDayOrHourListenerAdded = true;
            allDayOrHourSpinner.addOnSelectSpinnerListener(((parent, selected, position, id) -> {
                fireTypeChanged(isOnlyHourType() ? CalendarRequestItem.RequestType.REQUEST_HALF : CalendarRequestItem.RequestType.from(position));
            }));
        }

        /**
         * Picks the string list from the item's saved type: day-and-hour when time ranges are
         * allowed, day-only otherwise; an hour-only day switches to the hour list, and a day-only
         * type on a busy day keeps the day list.
         */
        protected ArrayAdapter<String> createHourAndAllDayAdapter() {
            initSelectecUsableType();
            ArrayList<String> items = allowTimeRange()
                    ? new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.hr_choose_vacation_day_and_hour_type))) : new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.hr_choose_vacation_day_type)));
            items = isOnlyHourType() ? new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.hr_choose_vacation_hour_type))) : items;
            items = impossible() ? new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.hr_choose_vacation_day_type))) : items;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            return adapter;
        }

        /**
         * Ignored with no bound item or a negative index, leaving the item's type untouched.
         */
        protected void initVacationType(int selectedSpinnerIdx) {
            if(mRequestItem == null) return;

            if(selectedSpinnerIdx < 0 ) return;

            selectedUsableType = vacationRequestMetaData.getUsableType(selectedSpinnerIdx);
            mRequestItem.setHolidayTypeSpinnerIndex(selectedSpinnerIdx);
            mRequestItem.setVacationTypeNo(selectedUsableType.getTypeNo().toString());
        }

        /**
         * bindData must come first because every later step reads mRequestItem.
         */
        @Override
        public void bind(CalendarRequestItem item) {
            if(item == null) return;
            bindData(item);
            bindHolidayTypesSpinner();
            bindAllDayOrHourTypesSinner();
            bindText(item);
            bindButtonEvent(item);
        }

        /**
         * Resets the item's DTO data for the new type before the listener hears of it; with no
         * bound item nothing happens.
         */
        protected void fireTypeChanged(CalendarRequestItem.RequestType type){
            if(mRequestItem != null) {
                mRequestItem.initializeDtoData(type);
                mListener.onDataTypeChanged(mRequestItem);
            }
        }
        /**
         * A saved index of -1 falls back to 0, the first usable type.
         */
        private void initSelectecUsableType() {
            int preselected = mRequestItem.getHolidayTypeSpinnerIndex();
            preselected = preselected < 0 ? 0 : preselected;
            selectedUsableType = vacationRequestMetaData.getUsableType(preselected);
        }
    }

    /**
     * Half-day row: adds a start time and a duration, each picked in a NumberPickerPopup, and
     * writes start, end and hours into the item's detail. Each picker callback recomputes the end
     * through calculateUntil before updateData.
     */
    public static class RequestLayoutHalfViewHolder extends RequestLayoutViewHolder
    {
        @BindView(R.id.from_textview) AppCompatTextView fromTextview;
        @BindView(R.id.until_textview) AppCompatTextView untilTextview;

        /**
         * Default start entry, chosen once in setFromTextView and used to reset the start whenever
         * a different item is bound.
         */
        NumberPickerDisplayValue<Date> initData;
        NumberPickerDisplayValue<Date> untilHoursDisplayValue;
        /**
         * requestFromDateTime with requestHours and requestMins is the current start and duration;
         * requestUntilDateTime is derived from them.
         */
        Date requestFromDateTime;
        private Date requestUntilDateTime;
        boolean useHour;
        double requestHours;
        double requestMins;

        private void setFromTextView() {
            // The list is built once per holder and shared by every popup this label opens.
            ArrayList<NumberPickerDisplayValue<Date>> hours = makeFromSpinnerItems(24,30);
            initData = hours.get(18);
            fromTextview.setText(initData.getDisplayValue());
            fromTextview.setOnClickListener((v)->{
                // 리스트는 24시간 형태로 구성하고, 18번째 항목을 초기값으로 준다.
                NumberPickerPopup popup = new NumberPickerPopup<>((BaseActivity)mContext, 18, hours,
                        new RequestVacationsAdapter$RequestLayoutHalfViewHolder$1(this));
                popup.show();
            });
        }
        private void setUntilTextview() {
            int minutes;
            boolean useHours;
            if(selectedUsableType != null) {
                // Step size: a unit with zero hours steps by its minutes with useHours false,
                // otherwise by whole hours, e.g. a 0h30 unit gives 30-minute steps and a 2h unit
                // 120. Without a selected type, one-hour steps are used.
                if(selectedUsableType.getTimeRangeUnit().getHours() == 0) {
                    minutes = selectedUsableType.getTimeRangeUnit().getMinutes();
                    useHours = false;
                } else {
                    minutes = selectedUsableType.getTimeRangeUnit().getHours() * 60;
                    useHours = true;
                }
            } else {
                minutes = 60;
                useHours = true;
            }
            // The hour count is the maximum time range plus one, and the first remaining entry
            // becomes the initial duration.
            ArrayList<NumberPickerDisplayValue<Date>> hours = makeUntilSpinnerItems(vacationRequestMetaData.getMaxTimeRange().getHours() + 1,minutes, useHours);
            untilHoursDisplayValue = hours.get(0);
            untilTextview.setText(untilHoursDisplayValue.getDisplayValue());

            // The step is worked out again on each click because the selected type can change
            // after construction; a zero step opens no popup.
            untilTextview.setOnClickListener((v)->{
                // Until은 연차 종류에 따라서 변한다.
                int untilMins;
                boolean untilUseHours;
                if(selectedUsableType != null) {
                    if(selectedUsableType.getTimeRangeUnit().getHours() == 0) {
                        untilMins = selectedUsableType.getTimeRangeUnit().getMinutes();
                        untilUseHours =  false;
                    } else {
                        untilMins = selectedUsableType.getTimeRangeUnit().getHours() * 60;
                        untilUseHours =  true;
                    }
                } else {
                    untilMins = 60;
                    untilUseHours =  true;
                }
                if(untilMins != 0) {
                    NumberPickerPopup popup = new NumberPickerPopup<>((BaseActivity)mContext, 0, makeUntilSpinnerItems(vacationRequestMetaData.getMaxTimeRange().getHours() + 1, untilMins, untilUseHours),
                            new RequestVacationsAdapter$RequestLayoutHalfViewHolder$2(this));
                    popup.show();
                }
            });
        }

        final void calculateUntil() {
            // Example: a 13:00 start with requestHours 3 and requestMins 30 gives sumOfMins 210
            // and an end of 16:30.
            requestUntilDateTime = DateUtil.addMinutes(requestFromDateTime,sumOfMins()); // 반차에서만 사용
        }

        /**
         * Resets the duration to the first entry of a list built with 9 as its hour count, and
         * requestMins to 30 for minute-step types or 0 for hour-step types; with no selected type
         * requestMins keeps its value.
         */
        private void initUntilText() {
            int spinnerMinutes;
            boolean spinnerUseHours;
            if(selectedUsableType != null) {
                if(selectedUsableType.getTimeRangeUnit().getHours() == 0) {
                    spinnerMinutes = selectedUsableType.getTimeRangeUnit().getMinutes();
                    spinnerUseHours =  false;
                    requestMins = 30;
                } else {
                    spinnerUseHours =  true;
                    requestMins = 0;

                    spinnerMinutes = selectedUsableType.getTimeRangeUnit().getHours() * 60;
                }
            } else {
                spinnerMinutes = 60;
                spinnerUseHours =  true;
            }
            // A zero step builds no list, so the duration and end time stay as they were.
            if(spinnerMinutes != 0) {
                ArrayList<NumberPickerDisplayValue<Date>> hours = makeUntilSpinnerItems(9, spinnerMinutes, spinnerUseHours);
                NumberPickerDisplayValue<Date> item = hours.get(0);
                untilTextview.setText(item.getDisplayValue());
                requestHours = item.getData().getHours();
                calculateUntil();
                updateData();
            }
        }

        @Override
        public void bind(CalendarRequestItem item) {
            // Compared before super.bind replaces mRequestItem: only a different item resets the
            // start to the default, so rebinding the same item keeps the user's start time.
            if(item != mRequestItem) {
                requestFromDateTime = initData.getData();
                fromTextview.setText(initData.getDisplayValue());
            }
            // Runs before initUntilText because it refreshes selectedUsableType, which decides the
            // duration step; unlike the start, the duration is reset on every bind.
            super.bind(item);
            initUntilText();
            updateData();
        }


        private ArrayList<NumberPickerDisplayValue<Date>> makeFromSpinnerItems(int maxHours, int givenMinutes){
            ArrayList<NumberPickerDisplayValue<Date>> displayValues = new ArrayList<>();

            ArrayList<Date> range = DateUtil.rangeHoursPerMinutes(maxHours, givenMinutes);

            for(int i = 0 ; i < range.size(); i++) {
                HourMinNumberPickerData item = new HourMinNumberPickerData(range.get(i));
                displayValues.add(item);
            }

            return displayValues;
        }

        /**
         * Drops the first entry of the range and, when useHours is false, the last one too; e.g. a
         * five-entry range yields entries 1–4 with hours and 1–3 without.
         */
        private ArrayList<NumberPickerDisplayValue<Date>> makeUntilSpinnerItems(int maxHours, int givenMinutes, boolean useHours){
            ArrayList<NumberPickerDisplayValue<Date>> displayValues = new ArrayList<>();
            ArrayList<Date> range = DateUtil.rangeHoursPerMinutes(maxHours, givenMinutes);

            boolean isLast = false;
            boolean isFirst = true;
            for(int i = 0 ; i < range.size(); i++) {
                if(i == range.size() -1) {
                    isLast = true;
                }

                // 첫번째 아이템은 제외하고, 시간 단위가 아니면 마지막 아이템도 제외한다.
                if (useHours || !isLast) {
                    if(!isFirst) {
                        HourNumberPickerData item = new HourNumberPickerData(range.get(i), useHours);
                        displayValues.add(item);
                    }
                    isFirst = false;
                }

            }

            return displayValues;
        }

        /**
         * Duration in hours as a fraction, e.g. 2 hours 30 minutes gives 2.5.
         */
        private double getHours() {
            return requestHours + (requestMins/60);
        }

        /**
         * Runs once per holder. setFromTextView and setUntilTextview must precede initData, which
         * reads the defaults they set; no type is selected yet, so the duration list uses one-hour
         * steps, and no item is bound, so updateData returns early.
         */
        private RequestLayoutHalfViewHolder(Context context, EventListener listener, View view, VacationRequestMetaData vacationRequestMetaData)
        {
            super(context,listener,view, vacationRequestMetaData);

            // This extra listener resets the duration whenever the vacation type changes, since
            // the step size depends on the type; holidayTypeSpinner must already be bound when
            // super returns.
            holidayTypeSpinner.addOnSelectSpinnerListener(((parent, selected, position, id) -> {
                if(mRequestItem != null) {
                    initUntilText();
                }
            }));

            setFromTextView();
            setUntilTextview();
            initData();
            calculateUntil();
            updateData();

        }
        private void initData() {
            requestFromDateTime = initData.getData();
            // While useHour is false, its default, requestMins starts at 30.
            requestMins = useHour ? 0 : 30;
            requestHours = untilHoursDisplayValue.getData().getHours();
        }

        private int sumOfMins() {
            // Truncated to whole minutes, e.g. 2.5 hours gives 150.
            return (int) (getHours() * 60);
        }

        private void fireDataUpdated() {
            if(mListener != null) {
                mListener.onDataUpdated(mRequestItem);
            }
        }
        /**
         * Forces the item to REQUEST_HALF, then copies hours, start and end into its detail when
         * one exists; the listener is told even without a detail.
         */
        final void updateData(){

            if(mRequestItem == null) return;
            mRequestItem.setRequestType(CalendarRequestItem.RequestType.REQUEST_HALF);
            VacationRequestCalendarDto.CalendarData.Detail detail = mRequestItem.getDetailData();
            if(detail != null){
                detail.setHours(getHours());
                detail.setEndTime(requestUntilDateTime);
                detail.setStartTime(requestFromDateTime);
            }
            fireDataUpdated();
        }
    }

    /**
     * Cancel row: shows the day and the detail's cancel description next to a delete button; bind
     * needs an item whose detail data is non-null.
     */
    public static class CancelLayoutViewHolder extends BaseViewHolder<CalendarRequestItem> {
        @BindView(R.id.date) AppCompatTextView cancelDate;
        @BindView(R.id.description) AppCompatTextView description;
        @BindView(R.id.delete_button) AppCompatImageButton deleteButton;
        private Context mContext;
        private EventListener mListener;
        private void bindButtonEvent(final CalendarRequestItem me){
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemDeleteClick(me);
                }
            });
        }

        private void bindText(CalendarRequestItem item){
            String date = Util.getDateString(mContext,item.getCalendarDay().getDate(),"M/d E");
            cancelDate.setText(Util.optString(date,""));
            description.setText(item.getDetailData().getDescriptionToDelete());
        }
        private CancelLayoutViewHolder(Context context, EventListener listener, View view){
            super(view);
            mContext = context;
            mListener = listener;
        }
        @Override
        public void bind(CalendarRequestItem item) {
            if(item == null) return;
            bindText(item);
            bindButtonEvent(item);
        }
    }

    /**
     * Receives the item count before and after each addItem and removeItem.
     */
    public interface ListListener {
        void onItemCountChanged(int preItemCount, int currentItemCount);
    }

    /**
     * onDataTypeChanged follows a spinner choice once the item's DTO data is reset, onDataUpdated
     * follows each half-day value change, and onItemDeleteClick comes from the delete button of
     * request and cancel rows.
     */
    public interface EventListener{
        void onItemClick(CalendarRequestItem item);
        void onDataTypeChanged(CalendarRequestItem item);
        void onDataUpdated(CalendarRequestItem item);
        void onItemDeleteClick(CalendarRequestItem me);
    }
}
