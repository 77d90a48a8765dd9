/*
 * Shows a paged list of vacation requests fetched from the HR endpoint /INSA/getVacationList. init
 * builds the adapter and starts the first load. Every reload goes through getVacationList, whose
 * task queues a Volley request: pull-to-refresh, tapping the empty message, the refresh menu item,
 * and an OK result from the detail screen. The success listener parses the JSON into mVacationList
 * and hands it to the adapter, then calls setEmptyView. setEmptyView switches between list and
 * empty message, updates mIsEmpty for the menu and hides the loading screen. The adapter shows 20
 * rows at a time plus a "more" row marked by vacation number -1.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.VacationDetailActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.HRBaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.SolvemexListView;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationListFragmentV1 extends BaseFragment {

	/**
	 * Serves both as the request code for the detail screen and as the refresh menu item id; both
	 * paths reload the list.
	 */
	public static final int ID_REFRESH = 6001;

	@BindView(R.id.vacation_list)
	SolvemexListView mListView;
	VacationListAdapter mAdapter;

	@BindView(R.id.vacation_list_empty_message)
	View mEmptyMsgView;

	SideDrawerLayout mSideDrawerLayout;

	/**
	 * Parsed rows from the latest response. It is kept apart from the adapter's list because
	 * setItems clears the adapter's list before copying these in.
	 */
	List<VacationListItem> mVacationList;
	/**
	 * True when the adapter held no rows at the last setEmptyView; getMenuItems reads it to decide
	 * whether to offer the refresh item.
	 */
	private boolean mIsEmpty;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here because it uses mListView and mEmptyMsgView, which are bound in
		// onCreateView, and the fragment lifecycle calls onCreateView first.
		init();
		setListenersToActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = getViewWithLoading(inflater, R.layout.fragment_vacation_list, container);

		ButterKnife.bind(this, rootView);

		// Starts false, so no refresh item is offered until a finished load finds no rows.
		mIsEmpty = false;

		return rootView;
	}

	public void init() {
		super.init();

		mVacationList = new ArrayList<>();

		// The adapter gets a fresh list of its own. Passing mVacationList would make setItems
		// clear the very list it is about to copy from, leaving the adapter empty.
		mAdapter = new VacationListAdapter(new ArrayList<VacationListItem>());
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getVacationList();
			}
		});

		// The listener has no methods; the adapter only checks it for null, and row clicks are
		// ignored while it is null.
		mAdapter.setOnVacationItemClickListener(new OnVacationItemClickListener() {});
		mEmptyMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVacationList();
			}
		});

		// The side drawer is found only under MainActivity; otherwise it stays null and the
		// navigation steps in the error handler are skipped.
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			mSideDrawerLayout = ((MainActivity) activity).getSideMenu();
		}

		getVacationList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result reloads; a cancelled detail screen leaves the list unchanged.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case ID_REFRESH:
				getVacationList();
				break;
		}
	}

	private void getVacationList() {
		// The task only builds and enqueues a request, so several quick calls each queue a request
		// of their own.
		new GetVacationListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class GetVacationListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			Response.Listener listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						LogUtil.Logi(response);

						// Cleared before parsing. A missing or mistyped key throws midway, leaving
						// the list partly filled; the catch below then ends the refresh as a failure.
						mVacationList.clear();
						JSONArray result = response.getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							JSONObject vacation = result.getJSONObject(i);
							VacationListItem vacationItem = new VacationListItem(
									vacation.getLong("vacation_no"),
									vacation.getString("type"),
									vacation.getDouble("vacation_sum"),
									vacation.getString("vacation_start"),
									vacation.getString("vacation_end"),
									vacation.getString("status"));
							mVacationList.add(vacationItem);
						}
						// setItems copies into the adapter's own list and resets paging, so a
						// reload always starts at the first 20 rows.
						mAdapter.setItems(mVacationList);

						mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
						setEmptyView();
					} catch (JSONException e) {
						e.printStackTrace();
						// The adapter keeps its previous rows here, since setItems was not
						// reached, and setEmptyView decides visibility from those rows.
						mListView.setState(SolvemexListView.State.REFRESH_FAIL);
						setEmptyView();
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();

					// A network or HTTP error likewise leaves the adapter's current rows in place.
					mListView.setState(SolvemexListView.State.REFRESH_FAIL);
					setEmptyView();
				}
			};

			BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
				@Override
				public void onSolvemexError(String errorCode, String errorMsg) {

					// Only code A001 shows the server's message. Every other code shows a generic
					// toast and navigates at once without waiting for the user.
					if (errorCode.equals("A001")) {
						// setCancelable(false) stops back or outside taps from closing the dialog,
						// so it ends only through OK, which performs the navigation.
						final AlertDialog dialog = new AlertDialog.Builder(getContext())
								.setMessage(errorMsg)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ORG_LINK 메뉴의 personnel_type_list 화면으로 이동
										if (mSideDrawerLayout != null) {
											mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
										}
									}
								})
								.create();
						dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());

						getBaseActivity().addDialog(dialog, true);

					} else {
						Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
						if (mSideDrawerLayout != null) {
							mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
						}
					}
				}
			};

			Request request = new HRBaseRequest(getBaseActivity(),
					"/INSA/getVacationList", listener, errorListener, solvemexErrorListener);
			// Tagging the request with the fragment lets the queue's cancelAll(tag) address this
			// fragment's requests as a group.
			request.setTag(VacationListFragmentV1.this);
			MyVolley.getRequestQueue().add(request);
			// The task ends at once; the result arrives later through the listeners above.
			return null;
		}
	}

	/**
	 * Has no methods; only whether an instance is set matters to the adapter.
	 */
	interface OnVacationItemClickListener {

	}

	final void setEmptyView() {
		// getCount includes the "more" row, but that row exists only alongside more than 20 real
		// ones, so a count above zero always means real data.
		mListView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		mEmptyMsgView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);

		mIsEmpty = mAdapter.getCount() == 0;

		// Runs after mIsEmpty changes; getMenuItems reads that flag.
		setListenersToActivity();

		// Reached from the success, parse-failure and network-error paths, so the loading screen
		// is hidden after each of those outcomes.
		hideLoadingScreen();
	}

	@Override
	protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
		return new ActionBarCustomView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClicked(View view, SimpleMenu item) {
				// Other ids fall through with no action.
				switch (item.id) {
					case ID_REFRESH:
						getVacationList();
						break;
				}
			}
		};
	}

	@Override
	protected List<SimpleMenu> getMenuItems() {
		List<SimpleMenu> menuItems = super.getMenuItems();

		// The refresh item appears only after an empty load. At that point the list view is GONE
		// and cannot be pulled to refresh; with rows present, pull-to-refresh serves instead.
		if (mIsEmpty) {
			// 새로고침
			menuItems.add(new SimpleMenu(ID_REFRESH, getString(R.string.blank), R.drawable.sync));
		}
		return menuItems;
	}

	/**
	 * The one-argument constructor is used only with -1, to make the placeholder "more" row; real
	 * rows come from the six-argument constructor.
	 */
	public class VacationListItem {

		long lVacationNum;
		String sVacationType;
		double dVacationPeriod;
		String sStartDate;
		String sEndDate;
		String sApprovalStatus;

		VacationListItem(long lVacationNum) {
			this.lVacationNum = lVacationNum;
		}

		VacationListItem(long lVacationNum, String sVacationType, double dVacationPeriod, String sStartDate, String sEndDate, String sApprovalStatus) {
			this.lVacationNum = lVacationNum;
			this.sVacationType = sVacationType;
			this.dVacationPeriod = dVacationPeriod;
			this.sStartDate = sStartDate;
			this.sEndDate = sEndDate;
			this.sApprovalStatus = sApprovalStatus;
		}

	}

	/**
	 * Pages itemList through showSize: getCount exposes showSize rows, and when more exist, a
	 * placeholder inserted at index showSize as a row that loads more.
	 */
	public class VacationListAdapter extends BaseAdapter {

		private List<VacationListItem> itemList;
		/**
		 * Page size; showSize grows by this amount on each "more" tap.
		 */
		private final int STORAGE_INIT_SIZE = 20;
		private int showSize;
		private VacationListFragmentV1.OnVacationItemClickListener mListener;

		public VacationListAdapter(List<VacationListItem> items) {
			itemList = items;
			showSize = STORAGE_INIT_SIZE;
		}

		public void setOnVacationItemClickListener(VacationListFragmentV1.OnVacationItemClickListener listener) {
			mListener = listener;
		}

		/**
		 * Empties the adapter's list, restores the first page size and refills it; the caller's
		 * list is only read.
		 */
		public void setItems(List<VacationListItem> items) {
			itemList.clear();
			showSize = STORAGE_INIT_SIZE;
			addAll(items);
		}

		public void addAll(List<VacationListItem> items) {
			if (itemList == null) return;
			itemList.addAll(items);
			addMoreRequest();
		}

		/**
		 * Example with 45 items: the first call sees a real row at index 20, inserts the
		 * placeholder there and getCount gives 21. A tap removes it, raises showSize to 40 and
		 * inserts it at 40 (getCount 41). The next tap raises showSize to 60; 45 is not above 60,
		 * so no placeholder is added and getCount gives 45.
		 */
		public void addMoreRequest() {
			if (itemList == null) return;

			int lastIndex = getCount() - 1;
			if (lastIndex < 0) return;

			if (itemList.get(lastIndex).lVacationNum == -1) {
				// remove(Object) matches by identity here, since VacationListItem does not
				// override equals, so exactly the placeholder instance goes.
				itemList.remove(itemList.get(getCount() - 1));
				showSize += STORAGE_INIT_SIZE;
			}

			if (itemList.size() > showSize) {
				itemList.add(showSize, new VacationListItem(-1));
			}
			notifyDataSetChanged();}

		@Override
		public int getCount() {
			if (itemList == null) return 0;
			// When the list is longer than showSize it already contains the placeholder at index
			// showSize, hence showSize + 1 visible rows.
			return itemList.size() <= showSize ? itemList.size() : showSize + 1;
		}

		@Override
		public VacationListItem getItem(int position) {
			if (itemList == null || itemList.size() <= position) return null;
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VacationListFragmentV1.VacationListAdapter.ViewHolder holder;
			// The click listener is attached once per inflated view. It reads the row from the
			// holder's position, so a recycled view acts on whatever row it shows now.
			if (convertView == null) {
				convertView = View.inflate(getBaseActivity(), R.layout.view_vacation_status_item, null);
				holder = new VacationListFragmentV1.VacationListAdapter.ViewHolder(convertView);
				convertView.setTag(holder);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							VacationListFragmentV1.VacationListAdapter.ViewHolder tag = (VacationListFragmentV1.VacationListAdapter.ViewHolder) v.getTag();
							VacationListFragmentV1.VacationListItem item = mAdapter.getItem(tag.position);
							if (item.lVacationNum != -1) {
								// 휴가 상세 화면으로 이동
								Intent intent = new Intent(getBaseActivity(), VacationDetailActivity.class);
								intent.putExtra("holiday_seq", item.lVacationNum);
								// Using ID_REFRESH as the request code makes an OK result from the
								// detail screen reload the list through onActivityResult.
								startActivityForResult(intent, ID_REFRESH);
							} else {
								// 더보기 항목
								mAdapter.addMoreRequest();
							}
						}
					}
				});
			} else {
				holder = (VacationListFragmentV1.VacationListAdapter.ViewHolder) convertView.getTag();
			}

			VacationListFragmentV1.VacationListItem listItem = getItem(position);
			holder.position = position;
			// A placeholder row shows only the "more" layout; a real row shows only the item
			// layout.
			holder.vacationListLayout.setVisibility(listItem.lVacationNum == -1? View.GONE : View.VISIBLE);
			holder.vacationListMoreLayout.setVisibility(listItem.lVacationNum == -1 ? View.VISIBLE : View.GONE);

			if (listItem.lVacationNum != -1) {
				// Arguments go in the order type, start, end, period; the period is formatted by
				// String.valueOf, so 1.5 shows as "1.5" and 2.0 as "2.0".
				holder.contentText.setText(String.format(getString(R.string.hr_vacation_list_format)
						, listItem.sVacationType, listItem.sStartDate, listItem.sEndDate, String.valueOf(listItem.dVacationPeriod)));
				holder.approvalStatusText.setText(listItem.sApprovalStatus);
			}
			return convertView;
		}

		class ViewHolder {
			@BindView(R.id.vacation_list_item_layout)
			View vacationListLayout;
			@BindView(R.id.vacation_list_more_layout)
			View vacationListMoreLayout;
			@BindView(R.id.vacation_list_item_content_text)
			TextView contentText;
			@BindView(R.id.vacation_list_item_approval_status_text)
			TextView approvalStatusText;

			/**
			 * Set on every getView so the click listener above resolves the row currently shown.
			 */
			public int position;
			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

}
