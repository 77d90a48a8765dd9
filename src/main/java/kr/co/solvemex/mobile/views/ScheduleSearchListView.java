/*
 * Shows a header text above a RecyclerView of schedule search results. Construction inflates the
 * layout into this view, binds the header and list, and attaches one SearchAdapter that lives as
 * long as the view. setSearchedList replaces the adapter's contents. Each bound row shows a
 * calendar-colored icon, the subject and a start-to-end text. It also carries its ScheduleInfo as
 * the view tag with the current click listener attached, so the listener reads the tapped schedule
 * from the clicked view's tag.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.Util;

public class ScheduleSearchListView extends LinearLayout {


	private Context mContext;

	@BindView(R.id.schedule_search_list_header)
	TextView mHeader;

	@BindView(R.id.schedule_search_list)
	RecyclerView mList;

	private View.OnClickListener mListener;
	private SearchAdapter mAdapter;

	public ScheduleSearchListView(Context context) {
		super(context);
		init(context);
	}

	public ScheduleSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScheduleSearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx) {
		mContext = ctx;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_schedule_search_list, this);
		ButterKnife.bind(this, this);
		mAdapter = new SearchAdapter();
		mList.setAdapter(mAdapter);
	}

	public void setHeader(String text) {
		mHeader.setText(text);
	}

	/**
	 * Only rows bound after this call pick up the listener, since onBindViewHolder attaches it.
	 */
	public void setOnItemClickListener(View.OnClickListener l) {
		mListener = l;
	}

	public void setSearchedList(Collection<? extends ScheduleInfo> list) {
		mAdapter.setSearchedList(list);
	}

	public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

		/**
		 * Internal copy; the collection given to setSearchedList is copied in, not kept.
		 */
		List<ScheduleInfo> scheduleList;

		SearchAdapter() {
			scheduleList = new ArrayList<>();
		}

		@Override
		public int getItemCount() {
			return scheduleList.size();
		}

		public void setSearchedList(Collection<? extends ScheduleInfo> list) {
			scheduleList.clear();
			scheduleList.addAll(list);
			// Copies the items and refreshes every row; an empty collection clears the list.
			notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (scheduleList.size() <= 0) {
				return;
			}

			ScheduleInfo s = scheduleList.get(position);
			String dateTimeExpression;
			// All-day items show only the start date with a fixed suffix. Otherwise, if DateUtil
			// counts more than zero days from start to end, both full timestamps appear on two
			// lines. On the same day, only the end's time follows the start.
			if (s.isAllDay()) {
				dateTimeExpression = Util.getDateString(mContext, s.getStartDate(),
						"yyyy.MM.dd(E) 종일");
			} else {
				String startTime = Util.getDateString(mContext, s.getStartDate(),
						"yyyy.MM.dd(E) aa hh:mm");
				if (DateUtil.getDaysCount(s.getStartDate(), s.getEndDate()) > 0) {
					dateTimeExpression = new StringBuilder(startTime).append(" ~\n")
							.append(Util.getDateString(mContext, s.getEndDate(), "yyyy.MM.dd(E) aa hh:mm")).toString();
				} else {
					dateTimeExpression = new StringBuilder(startTime).append(" ~ ")
							.append(Util.getDateString(mContext, s.getEndDate(), "aa hh:mm")).toString();
				}
			}

			holder.itemView.setOnClickListener(ScheduleSearchListView.this.mListener);
			holder.itemView.setTag(s);
			holder.date.setText(dateTimeExpression);

			CalendarInfo type = s.getCalendarInfo();
			// The icon color comes from the calendar's type and color index, so getCalendarInfo
			// must return a value here.
			holder.icon.setBackgroundColor(ScheduleColor.getColorCode(mContext, type.getType(),
					type.getColorIndex()));
			holder.title.setText(String.valueOf(s.getSubject()));
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_schedule_search_list_item, parent, false);
			return new ViewHolder(itemView);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.schedule_search_list_item_icon)
			ImageView icon;
			@BindView(R.id.schedule_search_list_item_title)
			TextView title;
			@BindView(R.id.schedule_search_list_item_date)
			TextView date;

			public ViewHolder(View itemView) {
				super(itemView);

				ButterKnife.bind(this, itemView);
			}

		}

	}
}
