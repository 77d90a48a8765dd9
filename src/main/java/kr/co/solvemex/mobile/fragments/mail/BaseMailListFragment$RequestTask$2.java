/*
 * Handles a failed mail request. It logs the error, marks the list refresh as failed, clears the
 * loading flag and shows the empty notice only when the adapter has no items. It then re-attaches
 * listeners, calls readFcmMail on the main activity and shows a long toast from the
 * network_is_not_smooth_and_only_saved_mail string. Items already in the adapter are left as they
 * are.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.SolvemexListView;

class BaseMailListFragment$RequestTask$2 implements Response.ErrorListener {
   final BaseMailListFragment.RequestTask task;

   BaseMailListFragment$RequestTask$2(BaseMailListFragment.RequestTask task) {
      this.task = task;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      LogUtil.Logi(error.getMessage());
      this.task.fragment.mListView.setState(SolvemexListView.State.REFRESH_FAIL);
      this.task.fragment.mIsLoadingMore = false;
      // The empty notice is shown only when the adapter holds nothing.
      if (this.task.fragment.mEmailAdapter.getCount() == 0) {
         // isEmpty is kept in step with the notice's visibility in both branches.
         this.task.fragment.isEmpty = Boolean.TRUE;
         this.task.fragment.mEmptyNotiView.setVisibility(View.VISIBLE);
      } else {
         this.task.fragment.isEmpty = Boolean.FALSE;
         this.task.fragment.mEmptyNotiView.setVisibility(View.GONE);
      }

      this.task.fragment.setListenersToActivity();
      ((MainActivity)this.task.fragment.getBaseActivity()).readFcmMail();
      Toast.makeText(this.task.fragment.getBaseActivity(), this.task.fragment.getString(R.string.network_is_not_smooth_and_only_saved_mail), Toast.LENGTH_LONG).show();
   }
}
