/*
 * Process-wide holder, as a one-value enum, for the shared mail list state: the current
 * MailListItem list, a weak reference to the adapter showing it, the mailbox menu items and the
 * list fragment. Screens read and replace these directly, and notifyDataSetChangedIfExist
 * refreshes the adapter and the fragment's empty view after changes.
 */
package kr.co.solvemex.mobile.util;

import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.fragments.mail.BaseMailListFragment;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SecondMenuItem;

public enum MailListSingleton {
    INSTANCE;

    /**
     * Held weakly so this singleton does not keep the adapter alive.
     */
    private WeakReference<BaseAdapter> mAdapter;
    private List<MailListItem> mMailList = new ArrayList<>();
    private List<SecondMenuItem> mMailBoxList;
    private BaseMailListFragment mailListFragment;

    /**
     * Empties in place. Because setList stores the caller's list itself, that caller's list is
     * emptied too.
     */
    public void clear() {
        mMailList.clear();
    }

    public WeakReference<BaseAdapter> getAdapter() {
        return mAdapter;
    }

    public List<MailListItem> getList() {
        return mMailList;
    }


    /**
     * Returns null if no mailbox list was set, otherwise a new filtered list. It drops the item
     * matching except, where any value starting with "s" counts as "b0", plus every tag starting
     * with "s" or "a" and "im0". Example: except "s2" excludes "b0"; null except applies only the
     * second filter.
     */
    public List<SecondMenuItem> getMailBoxList(String except) {
        if (mMailBoxList == null) {
            return null;
        }

        if (except != null && except.startsWith("s")) { // 만약에 searchFragment 에서 이동하면 except 대응
            except = "b0";
        }

        List<SecondMenuItem> list = new ArrayList<>();
        for (SecondMenuItem item : mMailBoxList) {
            if (except != null && item.secondTag.equals(except)){
                continue;
            }

            // 검색 인 경우 제외하고, 이동할 곳으로 그룹웨어인 경우 제외한다.
            if (item.secondTag.startsWith("s") || item.secondTag.equals("im0") || item.secondTag.startsWith("a")) {
                continue;
            }

            list.add(item);
        }

        return list;
    }

    /**
     * Does nothing once the adapter is gone or was never set; the fragment's empty view is updated
     * only after the adapter has been notified.
     */
    public void notifyDataSetChangedIfExist() {
        if (mAdapter == null || mAdapter.get() == null) {
            return;
        }

        mAdapter.get().notifyDataSetChanged();

        if (mailListFragment != null) {
            mailListFragment.setEmptyView();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    public void setList(List<MailListItem> list) {
        mMailList = list;
    }

    public void setMailBoxList(List<SecondMenuItem> mailBoxList) {
        mMailBoxList = mailBoxList;
    }

    public void setMailListFragment(BaseMailListFragment mailListFragment) {
        this.mailListFragment = mailListFragment;
    }

    public void setWeakAdapter(WeakReference<BaseAdapter> mAdapter) {
        this.mAdapter = mAdapter;
    }
}
