/*
 * Backs a ListView of alarms that can end in a single shared loading-indicator row while more
 * pages are pending. addAll puts newer items at the head of the list, and addAllPost puts older
 * items before the indicator so it stays last. removeLoadingIndicator drops the indicator once
 * loading ends. getView inflates either the loading row or an alarm row, and a row click returns
 * the alarm stored in the row's tag holder to the registered listener.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.util.Util;

public class AlarmListAdapter extends BaseAdapter implements View.OnClickListener 
{
	private ArrayList<SolvemexAlarm> 	mAlarmList;
	private Context 					mContext;
	private OnAlarmClickListener		mAlarmClickListener;	
	/**
	 * A single sentinel object is reused, so checks such as removeLoadingIndicator find it by its
	 * flag at the tail.
	 */
	private SolvemexAlarm loadingIndicator;
	
	public AlarmListAdapter(Context context, ArrayList<SolvemexAlarm> itemList) 
	{
		this.mAlarmList = itemList;
		this.mContext = context;
		this.loadingIndicator = new SolvemexAlarm();
		this.loadingIndicator.isLoadingIndicator = true;		
    }
	
	/**
	 * Builds the loading row by hiding the arrow and showing the frame animation; calling stop
	 * before start restarts the animation from its first frame.
	 */
	private View inflateLoadingView( ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View loadingView = inflater.inflate(R.layout.view_list_refresh, parent, false);
		loadingView.findViewById(R.id.refresh_arrow_icon).setVisibility(View.INVISIBLE);

		ImageView loading = (ImageView)loadingView.findViewById(R.id.refresh_loading_icon);
		
		loading.setVisibility(View.VISIBLE);
		loading.clearAnimation();
		((AnimationDrawable)loading.getDrawable()).stop();
		((AnimationDrawable)loading.getDrawable()).start();	
		return loadingView;
	}
	
	/**
	 * New items go to the front; the indicator is appended only when hasNext is set, the list is
	 * non-empty and the last item is not already the indicator. For example, [a, b, indicator]
	 * plus [x, y] gives [x, y, a, b, indicator] with no second indicator; hasNext false does not
	 * remove an existing one.
	 */
	public void addAll(List<SolvemexAlarm> items, boolean hasNext)
	{
		mAlarmList.addAll(0, items);
		int loadingIndex = mAlarmList.size();
		
		if (hasNext && loadingIndex > 0 && !mAlarmList.get(mAlarmList.size()-1).isLoadingIndicator)
			mAlarmList.add(loadingIndicator);
		notifyDataSetChanged();
	}
	
	/**
	 * With a trailing indicator, items are inserted just before it, so [a, indicator] plus [b, c]
	 * gives [a, b, c, indicator]; otherwise they are appended.
	 */
	public void addAllPost(List<SolvemexAlarm> items)
	{
		int size = mAlarmList.size();
		if (size > 0 && mAlarmList.get(size-1).isLoadingIndicator)
		{
			int index = mAlarmList.size() - 1;
			mAlarmList.addAll(index, items);
			notifyDataSetChanged();	
		}
		else {
			mAlarmList.addAll(items);
			notifyDataSetChanged();
		}					
	}
	
	@Override
	public int getCount() {
		return mAlarmList.size();
	}

	@Override
	public SolvemexAlarm getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// A null entry reports id 0 instead of throwing.
		return mAlarmList.get(position) == null ? 0 : mAlarmList.get(position).id;
	}
	
	public class ViewHolder
	{
		@BindView(R.id.title)
		TextView title;
		@BindView(R.id.name)
		TextView name;
		@BindView(R.id.alarm_icon)
		ImageView icon;
		@BindView(R.id.date)
		TextView date;
		
		public SolvemexAlarm alarm;
		
		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SolvemexAlarm alarm = getItem(position);
		ViewHolder viewHolder = null;
		
		// Only one view type is declared, so a recycled view may be either a loading row or an
		// alarm row; the checks below tell them apart.
		if (convertView != null)
		{
			if (alarm.isLoadingIndicator)
			{
				// A view containing the refresh arrow is already a loading row and can be reused
				// as it is.
				if (convertView.findViewById(R.id.refresh_arrow_icon) != null)
					return convertView;
				else
					return inflateLoadingView(parent);				
			}
			// Alarm rows always carry a ViewHolder tag and loading rows carry none, so an untagged
			// recycled view is replaced with a freshly inflated alarm row.
			if (convertView.getTag() == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_alarm_item, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				convertView.setOnClickListener(this);
			}
			else
				viewHolder = (ViewHolder)convertView.getTag();
		}
		else {
			if (alarm.isLoadingIndicator)
			{
				convertView = inflateLoadingView(parent);
				return convertView;
			}
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_alarm_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			convertView.setOnClickListener(this);
		}
		
		//대표 제목
		viewHolder.name.setText(alarm.name);		
		// The name is hidden when empty; a null name would throw here.
		viewHolder.name.setVisibility(alarm.name.length() > 0 ? View.VISIBLE : View.GONE);
		
		//세부 제목
		viewHolder.title.setText(alarm.title);
		
		//시각
		viewHolder.date.setText(Util.getDateString(mContext, alarm.date, "yy-MM-dd HH:mm:ss"));
		
		//솔류션별 아이콘
		int iconResId = R.drawable.p28_board;
		
		// An unmatched solution keeps the board icon, and a null solution would throw on equals.
		if (alarm.solution.equals("mail"))
			iconResId = R.drawable.p28_mail;
		else if (alarm.solution.equals("shared"))
			iconResId = R.drawable.p28_sharemail;
		else if (alarm.solution.equals("bbs"))
			iconResId = R.drawable.p28_board;
		else if (alarm.solution.equals("ea"))
			iconResId = R.drawable.p28_approve;
		else if (alarm.solution.equals("cmsg"))
			iconResId = R.drawable.p28_message;
		else if (alarm.solution.equals("schedule"))
			iconResId = R.drawable.p28_schedule;
		else if (alarm.solution.equals("user"))
			iconResId = R.drawable.p28_noti;
		else if (alarm.solution.equals("account"))
			iconResId = R.drawable.p28_account;
		
		viewHolder.icon.setImageResource(iconResId);		
		// The holder keeps the bound alarm so onClick can report the row's current item.
		viewHolder.alarm = alarm;
		
		return convertView;
	}

	@Override
	public void onClick(View view) 
	{
		// Only alarm rows get this listener, so the tag is always a ViewHolder here.
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		
		if (null != mAlarmClickListener)
			mAlarmClickListener.onAlarmClicked(view, viewHolder.alarm);
	}
	
	/**
	 * Removes the indicator only when it is the last item; an empty list or a different last item
	 * leaves the list unchanged.
	 */
	public void removeLoadingIndicator()
	{		
		int size = mAlarmList.size();
		if (size < 1)
			return;
		SolvemexAlarm last = mAlarmList.get(size-1);
		if (last.isLoadingIndicator)
		{
			mAlarmList.remove(last);
			notifyDataSetChanged();
		}
	}
	
	public void setAlarmClickListener(OnAlarmClickListener alarmClickListener)
	{
		this.mAlarmClickListener = alarmClickListener;
	}

	public interface OnAlarmClickListener
	{
		void onAlarmClicked(View view, SolvemexAlarm alarm);
	}
}
