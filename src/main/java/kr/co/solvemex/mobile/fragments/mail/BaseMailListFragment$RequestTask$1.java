/*
 * Handles a successful page of mail by appending it to the adapter, keeping the returned last
 * position, advancing mPage and clearing the loading flag. The last item's date becomes the cursor
 * for the next request only while more pages remain. After the list state and empty view are
 * updated, it posts the guide runnable if the application still needs the mail list guide, then
 * re-attaches listeners to the activity and calls executeFcmMailNoti.
 */
package kr.co.solvemex.mobile.fragments.mail;

import com.android.volley.Response;

import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.views.SolvemexListView;

class BaseMailListFragment$RequestTask$1 implements Response.Listener<List<MailListItem>> {
   final BaseMailListFragment.RequestTask task;

   BaseMailListFragment$RequestTask$1(BaseMailListFragment.RequestTask task) {
      this.task = task;
   }

   @Override
   public void onResponse(List<MailListItem> result) {
      // Fewer than a full page means there is nothing more to load
      if (result.size() < 20) {
         this.task.fragment.mCanLoadMore = false;
      }

      BaseMailListFragment fragment = this.task.fragment;
      // addAll gets a date of Long.MAX_VALUE, the latest possible, together with the current
      // mCanLoadMore, and its return value becomes the last loaded position.
      fragment.mLastLoadedMailPosition = fragment.mEmailAdapter.addAll(result, new Date(Long.MAX_VALUE), this.task.fragment.mCanLoadMore);
      if (this.task.fragment.mCanLoadMore) {
         // mCanLoadMore is true here only when this page held at least 20 items, so the index is
         // valid, for example index 19 for a 20-item page.
         this.task.fragment.mLastLoadedMailDate = result.get(result.size() - 1).date;
      }

      this.task.fragment.mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
      this.task.fragment.mPage++;
      this.task.fragment.mIsLoadingMore = false;
      this.task.fragment.setEmptyView();
      if (((BaseApplication)this.task.fragment.getBaseActivity().getApplicationContext()).needGuide(GuideInfo.MAIL_LIST_GUIDE)) {
         // Posted to the list view's message queue, so the guide runs after this callback returns.
         this.task.fragment.mListView.post(new BaseMailListFragment$RequestTask$1$1(this));
      }

      this.task.fragment.setListenersToActivity();
      this.task.fragment.executeFcmMailNoti();
   }
}
