/*
 * Shared holder of the approval list, the adapter showing it and the list fragment. Code changes
 * the list through clear, remove or setList, then calls notifyDataSetChangedIfExist to refresh the
 * adapter and the fragment's empty view.
 */
package kr.co.solvemex.mobile.util;

import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.fragments.ea.BaseEAListFragment;
import kr.co.solvemex.mobile.models.ApprovalListItem;

public enum EAListSingleton {
	INSTANCE;

	private BaseEAListFragment approvalListFragment;
	/**
	 * Held weakly, so the adapter can be garbage-collected; the fragment above is held strongly.
	 */
	private WeakReference<BaseAdapter> mAdapter;
	private List<ApprovalListItem> mApprovalList = new ArrayList<ApprovalListItem>();

	public void clear() {
		mApprovalList.clear();
	}
	
	public WeakReference<BaseAdapter> getAdapter() {
		return mAdapter;
	}

	public List<ApprovalListItem> getList() {
		return mApprovalList;
	}

	public void notifyDataSetChangedIfExist() {
		// Does nothing when no adapter was set or it has been collected; the fragment's empty view
		// is updated only after the adapter refresh.
		if(mAdapter != null && mAdapter.get() != null) {
			mAdapter.get().notifyDataSetChanged();
			if(approvalListFragment != null) {
				approvalListFragment.setEmptyView();
			}
		}
	}

	public void remove(int index) {
		mApprovalList.remove(index);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = new WeakReference<BaseAdapter>(adapter);
	}

	public void setApprovalListFragment(BaseEAListFragment approvalListFragment) {
		this.approvalListFragment = approvalListFragment;
	}

	public void setList(List<ApprovalListItem> list) {
		// Stores the caller's list itself, so later clear and remove calls change that list.
		mApprovalList = list;
	}

	public void setWeakAdapter(WeakReference<BaseAdapter> adapter) {
		mAdapter = adapter;
	}
}
