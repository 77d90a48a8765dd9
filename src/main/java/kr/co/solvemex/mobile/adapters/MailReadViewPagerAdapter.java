/*
 * Pages through a copy of a mail list with one read fragment per mail. Each fragment is created by
 * reflection from the given class and gets its arguments from that mail's row. Created fragments
 * and per-page error listeners sit in maps keyed by page index, and destroyItem drops both so the
 * maps only hold pages the pager still has. The constructor posts a jump to the start page and
 * registers a page-change listener. For each selected page it hands the pager that page's web
 * view, starts its mail task, marks its mail read in the database and in memory, and replays any
 * stored error.
 */
package kr.co.solvemex.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.mail.BaseMailReadFragment;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.EmailContentWebView;
import kr.co.solvemex.mobile.views.EmailReadViewpager;

/**
 * getItem builds pages with mClazz.newInstance() and stores each one cast to BaseFragment, so T
 * needs a no-argument constructor that newInstance can reach.
 */
public class MailReadViewPagerAdapter<T extends BaseMailReadFragment> extends FragmentStatePagerAdapter {

	private Context mContext;
	private EmailReadViewpager mViewPager;

	private List<MailListItem> mMailList;
	private Map<Integer, BaseFragment> mFragmentMap;
	private Map<Integer, MailReadActivity.MailReadErrorListener> mFragmentErrorMap;
	private Map<Integer, MailReadActivity.MailReadSolvemexErrorListener> mFragmentSolvemexErrorMap;

	private Class<T> mClazz;
	/**
	 * Index of the selected page: set from the constructor argument and updated in onPageSelected;
	 * getCurrentMailReadFragment reads it.
	 */
	private int mPosition;
	private String mPassword;
	/**
	 * One-shot flag: once it turns true it stays true, so at most one placeholder page is ever
	 * handed out.
	 */
	private boolean mShouldInitiate;
	private long mClickedMailNo;

	public MailReadViewPagerAdapter(Context context, EmailReadViewpager viewPager, Class<T> clazz, FragmentManager fm, List<MailListItem> mailList, final int position
			, String password, Long firstShowingMailNo) {
		super(fm);
		mContext = context;
		mViewPager = viewPager;
		// A shallow copy: the item objects are shared with the caller, so the isNew change made in
		// markRead shows in the caller's items too.
		mMailList = new ArrayList<>(mailList);
		mPosition = position;
		mClazz = clazz;
		mPassword = password;
		mClickedMailNo = firstShowingMailNo;

		// When starting beyond the first two pages, the first request for page 0 or 1 gets a blank fragment
		if (position >= 2) {
			mShouldInitiate = false;
		} else {
			mShouldInitiate = true;
		}

		mFragmentMap = new HashMap<>();
		mFragmentErrorMap = new HashMap<>();
		mFragmentSolvemexErrorMap = new HashMap<>();

		// setCurrentItem runs inside the posted runnable, so the start page is built before
		// mFragmentMap is checked for it.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(mPosition, false);
				BaseFragment baseFragment = mFragmentMap.get(mPosition);

				// No fragment was registered for the start page, for example because getItem
				// returned null or the blank placeholder, so the host activity is closed.
				if (baseFragment == null) {
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
					return;
				}

				// Moving from 0 to 0 fires no onPageSelected, so the first page's load and read mark
				// start here.
				if (mPosition == 0) {
					refreshActionMenuListener(mPosition);
					if (baseFragment instanceof BaseMailReadFragment) {
						((BaseMailReadFragment)baseFragment).mailExecuteTask();
					}
					markRead(mPosition);
				}

			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Stored before the other steps so getCurrentMailReadFragment already returns the
				// new page while they run.
				mPosition = position;
				refreshActionMenuListener(position);
				BaseFragment baseFragment = mFragmentMap.get(position);
				if (baseFragment != null) {
					if (baseFragment instanceof BaseMailReadFragment) {
						((BaseMailReadFragment)baseFragment).mailExecuteTask();
					}
				}
				markRead(position);

				// Replays an error that a fragment reported through setErrorListener or
				// setSolvemexErrorListener, so the user sees it when the page becomes selected.
				showErrorIfExist(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Sets the isNew column to false for the row whose no matches this mail, then clears the
	 * in-memory flag and refreshes the shared list. This runs on every selection, including mail
	 * that is already read.
	 */
	private void markRead(int position) {
		MailListItem mailListItem = mMailList.get(position);
		DBHelper dbHelper = OpenHelperManager.getHelper(mContext, DBHelper.class);
		try {
			Dao<MailListItem, Long> dao = (Dao<MailListItem, Long>) dbHelper.getDao(MailListItem.class);
			UpdateBuilder<MailListItem, Long> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue("isNew", false);
			updateBuilder.where().eq("no", mailListItem.no);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Pairs with getHelper above; it runs whether or not the update failed, because the
		// SQLException is caught and printed.
		OpenHelperManager.releaseHelper();
		mailListItem.isNew = false;
		FcmUtil.cancelNotification(mContext, 1001, true);
		MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
	}

	/**
	 * Points the pager at the selected page's content web view. Nothing changes if the fragment or
	 * its view has not been created yet.
	 */
	private void refreshActionMenuListener(int position) {
		BaseFragment baseFragment = mFragmentMap.get(position);
		if (baseFragment != null) {
			View view = baseFragment.getView();
			if (view != null) {
				EmailContentWebView webView = (EmailContentWebView) view.findViewById(R.id.mail_read_contents);
				mViewPager.setWebView(webView);
			}
		}
	}

	/**
	 * Removes at most one entry. The generic listener is checked before the Solvemex one.
	 */
	private void removeErrorIfExist(int position) {
		if (mFragmentErrorMap.containsKey(position)) {
			mFragmentErrorMap.remove(position);
		} else if (mFragmentSolvemexErrorMap.containsKey(position)) {
			mFragmentSolvemexErrorMap.remove(position);
		}
	}

	/**
	 * Adds to any bundle the fragment already has instead of replacing it. boxNo must be non-null,
	 * or startsWith throws. The password and the first-shown mail number are the same on every
	 * page.
	 */
	private void setArgument(Fragment fragment, MailListItem mailRowData, int position) {
		Bundle extras = fragment.getArguments();
		extras = (extras == null) ? new Bundle() : extras;
		extras.putLong("MAIL_NO", mailRowData.no);
		if (mailRowData.boxNo.startsWith("a")) {
			extras.putLong("MAIL_ORG_NO", mailRowData.orgNo);
		}
		extras.putString("MAIL_BOX_NO", mailRowData.boxNo);
		extras.putString("MAIL_SUBJECT", mailRowData.subject);
		extras.putBoolean("MAIL_STAR", mailRowData.isStar);
		extras.putInt("MAIL_POSITION", position);
		extras.putString("MAIL_BOX_PASS", mPassword);
		extras.putLong("MAIL_FIRST_SHOWING_MAIL_NO", mClickedMailNo);
		fragment.setArguments(extras);
	}

	/**
	 * At most one listener fires; when both kinds are stored for a page, the generic one wins.
	 */
	private void showErrorIfExist(int position) {
		if (mFragmentErrorMap.containsKey(position)) {
			MailReadActivity.MailReadErrorListener errorListener = mFragmentErrorMap.get(position);
			errorListener.onMailReadError();
		} else if (mFragmentSolvemexErrorMap.containsKey(position)) {
			MailReadActivity.MailReadSolvemexErrorListener errorListener = mFragmentSolvemexErrorMap.get(position);
			errorListener.onMailReadSolvemexError();
		}
	}

	/**
	 * Once a page leaves the pager's kept window, its fragment and at most one error listener are
	 * forgotten, so the maps track only live pages.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		removeErrorIfExist(position);
		mFragmentMap.remove(position);
	}

	@Override
	public int getCount() {
		// Example: 5 items whose last is a loading indicator give 4 pages; 5 normal items give 5.
		int size = mMailList.size();
		// A trailing loading indicator item is not a page
		if (size > 0 && mMailList.get(size - 1).isLoadingIndicator) {
			return size - 1;
		} else {
			return size;
		}
	}

	/**
	 * Returns null when the current page has no real fragment, such as the placeholder or a
	 * destroyed page.
	 */
	public Fragment getCurrentMailReadFragment() {
		if (mFragmentMap == null) {
			return null;
		}
		return mFragmentMap.get(mPosition);
	}

	@Override
	public Fragment getItem(int position) {
		// With an empty list getCount is 0, so the pager should not normally ask for a page.
		if (mMailList.isEmpty()) {
			return null;
		}

		MailListItem mailRowData = mMailList.get(position);
		Fragment fragment = null;

		// Example: starting at position 3, the first request for page 1 returns a plain Fragment
		// that is never put in mFragmentMap. Selecting that page then finds no fragment, so no
		// task starts, though the mail is still marked read.
		if (position <= 1 && !mShouldInitiate) {
			mShouldInitiate = true;

			return new Fragment();
		}

		try {
			// Needs a no-argument constructor that newInstance can reach; if it fails, the stack
			// trace is printed and null is returned.
			fragment = mClazz.newInstance();

			setArgument(fragment, mailRowData, position);

			mFragmentMap.put(position, (BaseFragment) fragment);

			return fragment;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * A later call for the same page replaces the earlier listener; it fires on the page's next
	 * selection.
	 */
	public void setErrorListener(int position, MailReadActivity.MailReadErrorListener errorListener) {
		mFragmentErrorMap.put(position, errorListener);
	}

	public void setSolvemexErrorListener(int position, MailReadActivity.MailReadSolvemexErrorListener errorListener) {
		mFragmentSolvemexErrorMap.put(position, errorListener);
	}
}
