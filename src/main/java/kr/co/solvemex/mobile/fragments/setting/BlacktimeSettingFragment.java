/*
 * Lets the user turn a quiet-hours ("black time") period on or off and choose its start and end
 * times, then saves the choice locally and registers the device with the notification server.
 * onCreateView binds the views and attaches the row click handlers. onActivityCreated loads the
 * "solvemex_office" preferences and calls init to fill the views. The time pickers report their
 * result strings into the two text views, and this fragment writes those strings to preferences
 * only when Save is tapped. Save stores the choice and then calls requestRegister, which gets a
 * push token on a background thread and posts the settings to the server.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.NotiServerRequest;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * kr.co.solvemex.mobile.fragments.setting.BlacktimeSettingFragment.java
 * </pre>
 */
public class BlacktimeSettingFragment extends BaseFragment {
	/**
	 * Menu id for the Save action. getMenuItems publishes it and the menu click listener matches
	 * on it.
	 */
	public static final int ID_SAVE = 2910;

	@BindView(R.id.pref_use_blacktime_checkbox)
	ColorThemedCheckBox mPrefUseBlacktimeCheckbox;
	@BindView(R.id.pref_use_blacktime_box)
	RelativeLayout mPrefUseBlacktimeBox;
	@BindView(R.id.pref_start_time_result)
	TextView mPrefStartTimeResult;
	@BindView(R.id.pref_start_time_box)
	RelativeLayout mPrefStartTimeBox;
	@BindView(R.id.pref_end_time_result)
	TextView mPrefEndTimeResult;
	@BindView(R.id.pref_end_time_box)
	RelativeLayout mPrefEndTimeBox;
	@BindView(R.id.other_settings)
	LinearLayout mOtherSettings;
	/**
	 * Set in onActivityCreated. init, the Save handler and requestRegister all read it, so none of
	 * them may run before that.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Kept in a field so that both the success listener and the error listener can dismiss the
	 * dialog that requestRegister shows.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shows a saving dialog and obtains a push registration id off the main thread. It then posts
	 * the device details and quiet-hours choice to the notice server's register endpoint. The
	 * listeners below close the dialog and leave this screen on a recognised result code.
	 */
	private void requestRegister() {
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.saving));

		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				JSONObject result = (JSONObject) response;

				progressDialog.dismiss();

				try {
					// A missing "code" throws JSONException. That exception is only printed, so
					// the dialog is already closed and the user stays on this screen.
					String resultCode = result.getString("code");
					// Only "0000" and "0001" pop back. "E0000" and any other code leave the user
					// here with no message.
					if (!resultCode.equals("E0000")) {
						if (resultCode.equals("0000")) {
							getBaseActivity().popBackStack();
						} else if (resultCode.equals("0001")) {
							getBaseActivity().popBackStack();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();

				// Any network failure shows the same alert with error code E0003, which is handed
				// to the activity's dialog tracking.
				AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
						.setTitle(R.string.alarm_config)
						.setMessage(getString(R.string.network_is_not_smooth_login, "E0003"))
						.setPositiveButton(R.string.ok, null)
						.create();
				dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
				getBaseActivity().addDialog(dialog, true);
			}
		};


		// The token lookup may block, so it runs on the thread pool. The request is built in
		// onPostExecute, on the main thread, where reading the views is allowed.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Starts from the stored id. A fresh id replaces it only when Play Services is
				// available and registration returns a non-empty id.
				String deviceRegId = FcmUtil.getRegistrationId(getActivity());

				if (FcmUtil.isPlayServicesAvailable(getActivity())) {
					String newRegId = FcmUtil.registerInBackground(getActivity());
					if (!newRegId.isEmpty()) {
						deviceRegId = newRegId;
					}
				}

				return deviceRegId;
			}

			@Override
			protected void onPostExecute(String msg) {

				Map<String, String> data = new HashMap<String, String>();
				// Sends 0 as the user sequence when none is stored.
				data.put("userSeq", String.valueOf(mSharedPreferences.getLong("pref_userseq", 0)));//logged user seq
				data.put("deviceid", mSharedPreferences.getString("pref_raw_request_token", ""));
				data.put("devicetoken", msg);
				data.put("devicemodel", Util.getDeviceName());//device model
				data.put("deviceversion", Build.VERSION.RELEASE);//os version
				data.put("pushpreview", "enabled");//push preview
				data.put("pushbadge", "enabled");//badge
				data.put("pushalert", "enabled");//alarm
				data.put("pushsound", "enabled");//sound
				data.put("soundname", "");//select sound file name
				data.put("alarmtimer_use", mPrefUseBlacktimeCheckbox.isChecked() ? "enabled" : "disabled");//alarmtimer
				if (mPrefUseBlacktimeCheckbox.isChecked()) {
					// Colons are stripped, so "22:30" is sent as "2230". The start and end fields
					// are sent only while the period is enabled.
					data.put("alarmtimer_start", mPrefStartTimeResult.getText().toString().replaceAll(":", ""));//alarmtimer_start
					data.put("alarmtimer_end", mPrefEndTimeResult.getText().toString().replaceAll(":", ""));//alarmtimer_end
				}

				String url = Urls.makeNoticeRequestUrl(mSharedPreferences.getString("pref_domain", null), "/pns/v2/Register");
				NotiServerRequest req = new NotiServerRequest(
						getBaseActivity(),
						Request.Method.POST,
						url,
						data,
						listener,
						errorListener);

				// The request is queued even with an empty token. The toast below only warns the
				// user.
				MyVolley.getRequestQueue().add(req);

				if (msg.isEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.play_service_is_not_smooth), Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected List<SimpleMenu> getMenuItems() {
		// A single Save item, identified by ID_SAVE.
		ArrayList<SimpleMenu> menuItems = new ArrayList<SimpleMenu>();
		menuItems.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
		return menuItems;
	}

	@Override
	protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
		ActionBarCustomView.OnMenuItemClickListener listener = new ActionBarCustomView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClicked(View view, SimpleMenu item) {
				if (item.id == ID_SAVE) {
					// Preferences are written before the network call, so the local choice is kept
					// even if registration fails.
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("pref_use_black_time", mPrefUseBlacktimeCheckbox.isChecked());
					editor.putString("pref_alarm_blacktime_from", mPrefStartTimeResult.getText().toString());
					editor.putString("pref_alarm_blacktime_to", mPrefEndTimeResult.getText().toString());
					editor.apply();

					requestRegister();
				}
			}
		};
		return listener;
	}

	@Override
	public void init() {
		// Defaults to unchecked when nothing is stored.
		mPrefUseBlacktimeCheckbox.setChecked(mSharedPreferences.getBoolean("pref_use_black_time", false));
		// Only hides the time rows. When the box is checked, their visibility is left as the
		// layout set it.
		if (!mPrefUseBlacktimeCheckbox.isChecked()) {
			setOtherSettingShowing(false);
		}

		// Both times default to "00:00" when nothing has been saved yet.
		String from = mSharedPreferences.getString("pref_alarm_blacktime_from", "00:00");
		String to = mSharedPreferences.getString("pref_alarm_blacktime_to", "00:00");

		mPrefStartTimeResult.setText(from);
		mPrefEndTimeResult.setText(to);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be loaded before init, which reads it straight away.
		mSharedPreferences = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_blacktime_setting, container, false);
		// Fills the @BindView fields. This must happen before any listener is attached to those
		// views below.
		ButterKnife.bind(this, layout);

		// Tapping the whole row flips the checkbox and shows or hides the time rows to match.
		mPrefUseBlacktimeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = !mPrefUseBlacktimeCheckbox.isChecked();

				mPrefUseBlacktimeCheckbox.setChecked(checked);
				setOtherSettingShowing(checked);
			}
		});

		mPrefStartTimeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getBaseActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				BlackTimePickerDialog dialog = new BlackTimePickerDialog();
				Bundle args = new Bundle();
				// Tells the picker which preference key it is editing, here the start time. The
				// picked value is shown through onFinish.
				args.putString("BLACKTIME_PREF_NAME", "pref_alarm_blacktime_from");
				dialog.setArguments(args);
				dialog.setOnFinishListener(new BlackTimePickerDialog.OnFinishListener() {
					@Override
					public void onFinish(String time) {
						mPrefStartTimeResult.setText(time);
					}
				});
				dialog.show(ft, "dialog");
			}
		});

		mPrefEndTimeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getBaseActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				BlackTimePickerDialog dialog = new BlackTimePickerDialog();
				Bundle args = new Bundle();
				// Same as the start row, but the picker is given the end-time key and its result
				// goes to the end text view.
				args.putString("BLACKTIME_PREF_NAME", "pref_alarm_blacktime_to");
				dialog.setArguments(args);
				dialog.setOnFinishListener(new BlackTimePickerDialog.OnFinishListener() {
					@Override
					public void onFinish(String time) {
						mPrefEndTimeResult.setText(time);
					}
				});
				dialog.show(ft, "dialog");
			}
		});

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		setListenersToActivity();

		// 返回按钮.
		getBaseActivity().setUpEnabled(true);
		// The Up button pops this screen off the back stack and returns to the previous settings
		// screen.
		getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getBaseActivity().getSupportFragmentManager().popBackStack();
			}
		});
		getBaseActivity().setTitle(getString(R.string.alarm_blacktime));
	}

	@Override
	public void setListenersToActivity() {
		// Adds nothing of its own and only delegates to the base class.
		super.setListenersToActivity();
	}

	public void setOtherSettingShowing(boolean shouldShow) {
		if (shouldShow) {
			mOtherSettings.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the rows' space in the layout, so the screen height does not change
			// when the box is toggled.
			mOtherSettings.setVisibility(View.INVISIBLE);
		}
	}
}
