/*
 * Shows one schedule, fetched from the server and laid out in read-only text views, with modify
 * and delete actions for editable schedules. onActivityCreated reads the ScheduleInfo and DayInfo
 * arguments, then init queues a fetch request. Its response replaces mScheduleInfo, fills the
 * bound views and hides the loading screen that onCreateView showed. Modify opens
 * ScheduleWriteActivity for a result, and delete queues a delete request. For a repeating
 * schedule, a dialog first asks which occurrences to change. A successful edit or delete sets
 * RESULT_OK and closes the screen.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleWriteActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.DeleteScheduleRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.GetScheduleRequest;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * <p>To show one schedule</p>
 * <p>일정 하나를 보여주기 위한 화면</p>
 * <p>args_schedule_info : ScheduleInfo (required)</p>
 * <p>args_day_info : DayInfo (required)</p>
 *
 * @see ScheduleWriteActivity
 */
public class ScheduleShowFragment extends BaseFragment
{
	/**
	 * ID_MODIFY serves as both the menu item id and the request code that onActivityResult checks
	 * for the editor's result.
	 */
	private static final int ID_MODIFY = 8010;
	private static final int ID_DELETE = 8011;


	@BindView(R.id.show_schedule_subject_text)
	TextView mSubjectText;
	@BindView(R.id.show_schedule_time_text)
	TextView mTimeText;
	@BindView(R.id.show_schedule_calendar_icon)
	ImageView mColorIcon;
	@BindView(R.id.show_schedule_calendar_name)
	TextView mCalendarNameText;
	@BindView(R.id.show_schedule_register_text)
	TextView mRegisterText;
	@BindView(R.id.show_schedule_modifier_text)
	TextView mModifierText;
	@BindView(R.id.show_schedule_recursive_text)
	TextView mRecursiveText;
	@BindView(R.id.show_schedule_alarm_text)
	TextView mAlarmText;
	@BindView(R.id.show_schedule_content_text)
	TextView mContentText;

	/**
	 * Holds the schedule passed in as an argument until the fetch response replaces it with the
	 * full server copy.
	 */
	ScheduleInfo mScheduleInfo;
	private DayInfo mDayInfo;


	@Override
	protected List<SimpleMenu> getMenuItems()
	{
		List<SimpleMenu> items = super.getMenuItems();
		// mScheduleInfo must be non-null here. Schedules that are not editable get only the base
		// menu items.
		if (mScheduleInfo.isEditable()) {
			items.add(new SimpleMenu(ID_MODIFY, getString(R.string.modify), 0, true));
			items.add(new SimpleMenu(ID_DELETE, getString(R.string.delete), 0, true));
		}
		return items;
	}


	@Override
	protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener()
	{
		return new ActionBarCustomView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClicked(View v, SimpleMenu menu)
			{
				switch (menu.id) {
					case ID_MODIFY: {
						ScheduleInfo.RepeatInfo repeatInfo = mScheduleInfo.getRepeatInfo();
						// A repeat number of -1 makes modify do nothing. A repeat number of 0 (a
						// single schedule) opens the editor directly, and any other number first
						// shows the list of edit scopes.
						if (repeatInfo.getNo() == -1) {
							return;
						}

						if (repeatInfo.getNo() == 0) {
							Intent intent = new Intent(getBaseActivity(), ScheduleWriteActivity.class);
							intent.putExtra("args_schedule_info", mScheduleInfo);
							intent.putExtra("args_day_info", mDayInfo);
							startActivityForResult(intent, ID_MODIFY);
						} else {
							String[] options = getResources().getStringArray(R.array.schedule_modify_method_array);
							AlertDialog dialog = new AlertDialog.Builder(getBaseActivity()).setTitle(menu.name).setCancelable(false)
									.setItems(options, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											Intent intent = new Intent(getBaseActivity(), ScheduleWriteActivity.class);
											intent.putExtra("args_schedule_info", mScheduleInfo);
											intent.putExtra("args_day_info", mDayInfo);
											// which is the zero-based index of the chosen option,
											// so the first option sends 1 and the second sends 2.
											intent.putExtra("args_schedule_edit_option", which + 1);
											startActivityForResult(intent, ID_MODIFY);
										}
									}).setNegativeButton(getString(R.string.cancel), null).create();
							dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
							// The dialog is shown through the activity's addDialog. Its dismiss
							// listener comes from the same activity.
							getBaseActivity().addDialog(dialog, true);
						}
					}
					break;

					case ID_DELETE: {
						ScheduleInfo.RepeatInfo repeatInfo = mScheduleInfo.getRepeatInfo();
						// A repeat number of -1 makes delete do nothing. A repeat number of 0 gets
						// an OK/cancel confirmation, and any other number gets a list of removal
						// scopes.
						if (repeatInfo.getNo() == -1) {
							return;
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity()).setTitle(menu.name).setCancelable(false)
								.setNegativeButton(getString(R.string.cancel), null);
						if (repeatInfo.getNo() == 0) {
							builder.setMessage(R.string.schedule_r_u_want_delete_msg)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// The argument order must match the casts in
											// DeleteScheduleTask: schedule, Date, then an Integer
											// mode. A single schedule uses mode -1.
											new DeleteScheduleTask(getBaseActivity()).execute(mScheduleInfo, mDayInfo.getDate(), -1);
										}
									});
						} else {
							builder.setItems(getResources().getStringArray(R.array.schedule_remove_method_array), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// As with modify, the chosen index plus one is sent as the
									// delete mode. For example, the second option sends 2.
									new DeleteScheduleTask(getBaseActivity()).execute(mScheduleInfo, mDayInfo.getDate(), which + 1);
								}
							});
						}
						AlertDialog dialog = builder.create();
						dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
						getBaseActivity().addDialog(dialog, true);
					}
					break;
				}
			}
		};

	}


	@Override
	public void init()
	{
		super.init();


		// Running on the thread-pool executor keeps this task from queueing behind other
		// AsyncTasks on the default serial executor.
		GetScheduleTask task = new GetScheduleTask(getBaseActivity());
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mScheduleInfo);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		BaseActivity activity = getBaseActivity();
		activity.setTitle(getString(R.string.schedule));

		// If getArguments() returns null, both fields stay null and only a log line is written.
		// init still runs afterwards.
		try {
			mScheduleInfo = getArguments().getParcelable("args_schedule_info");
			mDayInfo = getArguments().getParcelable("args_day_info");
		} catch (NullPointerException e) {
			LogUtil.Logi("There's No arguments.");
		}

		init();
	}


	/**
	 * {@inheritDoc}
	 * <p>call after modify schedule</p>
	 * <p>완료 후 Activity Result OK 시키고 이 화면을 종료하도록 함</p>
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the editor closes this screen. A cancelled edit leaves it
		// open.
		if (resultCode == Activity.RESULT_OK && requestCode == ID_MODIFY) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The loading screen stays up until a successful fetch response calls hideLoadingScreen.
		View view = getViewWithLoading(inflater, R.layout.fragment_show_schedule_info, container);
		ButterKnife.bind(this, view);
		showLoadingScreen();

		return view;
	}


	/**
	 * The background step only builds and queues the request. All view updates happen in the
	 * response listener.
	 */
	class GetScheduleTask extends AsyncTask<ScheduleInfo, Void, Void>
	{
		BaseActivity activity;


		public GetScheduleTask(BaseActivity activity)
		{
			this.activity = activity;
		}


		@Override
		protected Void doInBackground(ScheduleInfo... params)
		{
			final ScheduleInfo scheduleInfo = params[0];

			// This is a raw listener, so the response arrives as Object and is cast to
			// ScheduleInfo.
			Response.Listener listener = new Response.Listener()
			{
				@Override
				public void onResponse(Object response)
				{
					ScheduleInfo info = (ScheduleInfo) response;
					hideLoadingScreen();

					// keep the schedule type and editability of the schedule that was passed in
					ScheduleShowFragment.this.mScheduleInfo = info.setScheduleType(scheduleInfo.getScheduleType()).setEditable(scheduleInfo.isEditable());


					// set color icon & calendar name
					// calendar info
					CalendarInfo calendarInfo = mScheduleInfo.getCalendarInfo();
					// The icon colour is looked up from the calendar's type and colour index.
					mColorIcon.setBackgroundColor(ScheduleColor.getColorCode(activity, calendarInfo.getType(), calendarInfo.getColorIndex()));
					// String.valueOf turns a null calendar name into the text "null" instead of
					// throwing.
					mCalendarNameText.setText(String.valueOf(calendarInfo.getName()));

					// subject text
					mSubjectText.setText(info.getSubject());

					// time or date
					String time;
					// An all-day schedule shows only its start date plus a fixed suffix. A timed
					// schedule spanning one or more day boundaries (getDaysCount > 0) shows two
					// full date-times on separate lines. A same-day schedule shows the full start
					// and only the time of the end, for example "…(E) aa hh:mm ~ aa hh:mm".
					if (info.isAllDay()) {
						String dateFormat = "yyyy.MM.dd(E) \uC885\uC77C";
						String startTimeStr = Util.getDateString(activity, info.getStartDate(), dateFormat);
						time = startTimeStr;
					} else {
						if (DateUtil.getDaysCount(info.getStartDate(), info.getEndDate()) > 0) {
							String dateFormat1 = "yyyy.MM.dd(E) aa hh:mm";
							String startTimeStr1 = Util.getDateString(activity, info.getStartDate(), dateFormat1);
							String endTimeStr2 = Util.getDateString(activity, info.getEndDate(), dateFormat1);
							time = startTimeStr1 + " ~\n" + endTimeStr2;
						} else {
							String dateFormat1 = "yyyy.MM.dd(E) aa hh:mm";
							String startTimeStr1 = Util.getDateString(activity, info.getStartDate(), dateFormat1);
							String dateFormat2 = "aa hh:mm";
							String endTimeStr2 = Util.getDateString(activity, info.getEndDate(), dateFormat2);
							time = startTimeStr1 + " ~ " + endTimeStr2;
						}
					}
					mTimeText.setText(time);

					// writer
					ScheduleInfo.WriterInfo writerInfo = info.getWriterInfo();
					// Each line shows the person's name followed by the date in the smaller gray
					// style from buildGrayText.
					mRegisterText.setText(
							buildGrayText(writerInfo.getRegister() + " ",
									Util.getDateString(activity, writerInfo.getRegistDate(), "(yyyy.MM.dd aahh:mm)")));
					mModifierText.setText(
							buildGrayText(writerInfo.getModifier() + " ",
									Util.getDateString(activity, writerInfo.getModifyDate(), "(yyyy.MM.dd aahh:mm)")));

					// alarm
					ScheduleInfo.AlarmInfo alarmInfo = info.getAlarmInfo();
					mAlarmText.setText(alarmInfo.toString());

					// repeat
					ScheduleInfo.RepeatInfo repeatInfo = info.getRepeatInfo();
					mRecursiveText.setText(repeatInfo.getMessage());

					// content
					mContentText.setText(info.getContents() == null ? "\uB0B4\uC6A9\uC5C6\uC74C" : info.getContents());

					// This runs only after a successful fetch, once mScheduleInfo holds the
					// fetched data.
					setListenersToActivity();
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// A network failure shows a toast and leaves the screen open.
					Toast.makeText(activity, getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
				}
			};

			BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener()
			{
				@Override
				public void onSolvemexError(String errorCode, String errorMsg)
				{
					// An error code reported by the server closes the whole activity, not just
					// this fragment.
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			};

			GetScheduleRequest request = new GetScheduleRequest(activity, listener, errorListener, solvemexErrorListener);
			// The day's date is sent along with the calendar number and schedule number.
			request.setParameter(scheduleInfo.getCalendarInfo().getNo(), scheduleInfo.getScheduleNo(), mDayInfo.getDate());
			// Tagging with the fragment lets Volley's cancelAll(tag) drop this request.
			request.setTag(ScheduleShowFragment.this);
			MyVolley.getRequestQueue().add(request);

			return null;
		}


		// first text followed by the second text in the smaller gray style
		private SpannableStringBuilder buildGrayText(String firstText, String secondText)
		{
			// The spans cover secondText before firstText is inserted at index 0.
			// EXCLUSIVE_EXCLUSIVE spans shift right and do not grow over text inserted at their
			// start. For example, with "ab " (3 characters) and a 10-character date, the gray span
			// ends up covering indices 3 to 13.
			SpannableStringBuilder ssb = new SpannableStringBuilder(secondText);
			ssb.setSpan(new ForegroundColorSpan(getFragment().getResources().getColor(R.color.schedule_gray)), 0, secondText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(getFragment().getResources().getDimensionPixelSize(R.dimen.schedule_info_gray_text_size)), 0, secondText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.insert(0, firstText);

			return ssb;
		}


		/**
		 * Returns the enclosing fragment, used for resource lookups from inside the task.
		 */
		private ScheduleShowFragment getFragment()
		{
			return ScheduleShowFragment.this;
		}
	}


	class DeleteScheduleTask extends AsyncTask<Object, Void, Void>
	{
		BaseActivity activity;


		public DeleteScheduleTask(BaseActivity activity)
		{
			this.activity = activity;
		}


		@Override
		protected Void doInBackground(Object... params)
		{
			ScheduleInfo scheduleInfo = (ScheduleInfo) params[0];
			Date date = (Date) params[1];
			// The third argument is unboxed, so it must be a non-null Integer.
			int deleteMode = (Integer) params[2];

			Response.Listener<Boolean> listener = new Response.Listener<Boolean>()
			{
				@Override
				public void onResponse(Boolean response)
				{
					// Any successful response closes the screen with RESULT_OK, whatever the
					// Boolean value is.
					ScheduleShowFragment.this.setResult(Activity.RESULT_OK);
					ScheduleShowFragment.this.finish();
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Toast.makeText(activity, getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
				}
			};

			BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener()
			{
				@Override
				public void onSolvemexError(String errorCode, String errorMsg)
				{
					// Unlike a fetch error, a server-reported delete error only shows a toast and
					// keeps the screen open.
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			};

			DeleteScheduleRequest request = new DeleteScheduleRequest(activity, listener, errorListener, solvemexErrorListener);
			request.setParameter(scheduleInfo.getCalendarInfo().getNo(), scheduleInfo.getScheduleNo(), date, deleteMode);
			request.setTag(ScheduleShowFragment.this);
			MyVolley.getRequestQueue().add(request);

			return null;
		}
	}
}
