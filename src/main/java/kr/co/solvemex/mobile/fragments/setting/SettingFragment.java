/*
 * Main settings screen. It shows the user's name and id, the selected office, the app version and
 * the deletion mode, and opens sub-screens or dialogs for personal info, office choice, deletion
 * mode, alarms, signature and logout. onCreateView binds the views, and onActivityCreated loads
 * the "solvemex_office" preferences and calls init. init fills the texts and wires the handlers
 * through initViewEvent. The deletion-mode dialog saves its choice and calls init again to refresh
 * the label, and app mode "S" hides the office and alarm rows.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.DefaultActivity;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.PersonalInfoFragment;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;
import kr.co.solvemex.mobile.models.Office;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * kr.co.solvemex.mobile.fragments.setting.SettingFragment.java
 * 环境设置.
 */
public class SettingFragment extends BaseFragment {

	@BindView(R.id.pref_name)
	TextView mPrefName;
	@BindView(R.id.pref_name_box)
	RelativeLayout mPrefNameBox;

	@BindView(R.id.pref_office_setting_result)
	TextView mPrefOfficeSettingResult;
	@BindView(R.id.pref_office_setting_box)
	RelativeLayout mPrefOfficeSettingBox;

	@BindView(R.id.pref_deletion_way_result)
	TextView mPrefDeletionWayResult;
	@BindView(R.id.pref_deletion_way_box)
	RelativeLayout mPrefDeletionWayBox;

	@BindView(R.id.pref_version_result)
	TextView mPrefVersionResult;
	@BindView(R.id.pref_version_box)
	RelativeLayout mPrefVersionBox;
	@BindView(R.id.pref_alarm_setting_box)
	RelativeLayout mPrefAlarmSettingBox;

	@BindView(R.id.pref_signature_box)
	RelativeLayout mPrefSignatureBox;
	@BindView(R.id.pref_personal_information)
	RelativeLayout mPrefPersonalInformation;

	@BindView(R.id.pref_logout_box)
	RelativeLayout mPrefLogoutBox;

	/**
	 * Set in onActivityCreated. init and every click handler read it.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
		// Delegates to the base class. This screen handles no menu items itself.
		return super.getOnMenuItemClickListener();
	}

	@Override
	public void init() {
		StringBuilder nameUsername = new StringBuilder();
		// A missing flag counts as true, so the name and mail pair is shown. Otherwise the info
		// name and user id are shown.
		if (mSharedPreferences.getBoolean("pref_is_kid", true)) {
			nameUsername.append(mSharedPreferences.getString("pref_user_name", getString(R.string.blank)));
			nameUsername.append(" - ");
			nameUsername.append(mSharedPreferences.getString("pref_user_mail", getString(R.string.blank)));
		} else {
			nameUsername.append(mSharedPreferences.getString("pref_user_info_name", getString(R.string.blank)));
			nameUsername.append(" - ");
			nameUsername.append(mSharedPreferences.getString("pref_user_id", getString(R.string.blank)));
		}
		mPrefName.setText(nameUsername.toString());

		// Office.
		mPrefOfficeSettingResult.setText(mSharedPreferences.getString("pref_selected_office", getString(R.string.blank)));
		mPrefVersionResult.setText(Util.getApplicationVersion(getBaseActivity()));

		// Deleting way.
		boolean usingMail = mSharedPreferences.getBoolean("pref_use_mail", true);
		// Office counts as in use only when the stored usage value is above 0.
		boolean usingOffice = mSharedPreferences.getLong("pref_use_office_usage", 0) > 0;
		boolean visible = usingMail || usingOffice; // At least one service is using
		// GONE also removes the row's space when neither mail nor office is in use.
		mPrefDeletionWayBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			int deletionWayResId = mSharedPreferences.getBoolean("pref_instant_deletion", false) ? R.string.instant_delete : R.string.trashcan;
			mPrefDeletionWayResult.setText(deletionWayResId);

			mPrefDeletionWayBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
							.setTitle(R.string.deletion_way)
							.setItems(R.array.deletion_way_list, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int selected) {
									// Index 1 of deletion_way_list stores true, meaning instant
									// deletion. Any other index stores false. init then redraws
									// the label.
									mSharedPreferences.edit()
											.putBoolean("pref_instant_deletion", selected == 1)
											.apply();
									init();
								}
							})
							.create();
					dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
					getBaseActivity().addDialog(dialog, true);
				}
			});
		}


		initViewEvent();
	}

	/**
	 * Attaches the row handlers. setOnClickListener replaces any earlier handler, so repeated
	 * calls from init do not stack them. After that, the app mode decides which rows are visible.
	 */
	public void initViewEvent() {
		// Personal information.
		mPrefNameBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().replaceFragment(new PersonnelMyInfoFragment(), 1, true);
			}
		});

		// Office settings.
		mPrefOfficeSettingBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the offices from the database off the main thread. The picker dialog is
				// built in onPostExecute on the main thread.
				new AsyncTask<Void, Void, List<Office>>() {

					@Override
					protected List<Office> doInBackground(Void... params) {
						// Each catch falls through to releaseHelper, so the helper is released on
						// failure as well.
						DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
						List<Office> offices = null;
						try {
							offices = helper.getDao(Office.class).queryForAll();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						OpenHelperManager.releaseHelper();
						// Null after a query failure. In that case onPostExecute shows nothing.
						return offices;
					}

					@Override
					protected void onPostExecute(List<Office> offices) {
						if (offices != null) {
							// The same id list serves as the dialog labels and as the lookup list
							// for OfficeSelectListener, which keeps indexes aligned.
							ArrayList<String> officeIds = new ArrayList<String>();
							for (Office office : offices) {
								officeIds.add(office.id);
							}

							new AlertDialog.Builder(getBaseActivity())
									.setTitle(R.string.office_config)
									.setItems(officeIds.toArray(new CharSequence[officeIds.size()]), new OfficeSelectListener(SettingFragment.this, officeIds))
									.setNegativeButton(R.string.cancel, null)
									.create()
									.show();
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		// 注销.
		mPrefLogoutBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the user to confirm before logging out.
				AlertDialog dialog = new AlertDialog.Builder(getContext())
						.setTitle(R.string.log_out)
						.setMessage(R.string.do_you_want_logout)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 注销.
								getBaseActivity().logoutProcess(new DefaultActivity.onLogoutProcessListener() {

									@Override
									public void logoutSuccess() {
										Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
										// Together these flags start the login screen in a fresh
										// task, so no earlier activity is left to return to.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 使初始化以后的activity全部finish.

										startActivity(intent);
										// Also finishes the current activity once the login screen
										// has been launched.
										getBaseActivity().finish();
									}
								});
							}
						})
						.setNegativeButton(getString(R.string.cancel), null)
						.create();
				dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
				getBaseActivity().addDialog(dialog, true);
			}
		});

		// Alarm的设置.
		mPrefAlarmSettingBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().replaceFragment(new AlarmSettingFragment(), 1, true);
			}
		});

		// signature设置.
		mPrefSignatureBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().replaceFragment(new SignatureSettingFragment(), 1, true);
			}
		});

		// PersonalInformation.
		mPrefPersonalInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().replaceFragment(new PersonalInfoFragment(), 1, true);
			}
		});


		// The default mode is "A". Only "S" hides the office and alarm rows, and every other value
		// shows them.
		if (mSharedPreferences.getString("pref_app_mode", "A").equals("S")) {
			mPrefOfficeSettingBox.setVisibility(View.GONE);
			mPrefAlarmSettingBox.setVisibility(View.GONE);
		} else {
			mPrefOfficeSettingBox.setVisibility(View.VISIBLE);
			mPrefAlarmSettingBox.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be loaded before init, which reads it straight away.
		mSharedPreferences = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

		// Only the keys are logged; the values may hold tokens.
		LogUtil.Logi(mSharedPreferences.getAll().keySet().toString());

		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_settings, container, false);
		// Binds the fields. The listeners are attached later, in init, after the preferences are
		// loaded.
		ButterKnife.bind(this, layout);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		setListenersToActivity();
		getBaseActivity().setTitle(getString(R.string.setting));
		// On this top-level settings screen, Up finishes the whole activity instead of popping the
		// back stack.
		getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().finish();
			}
		});
	}
}
