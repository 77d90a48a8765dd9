/*
 * Shows the mail list guide on the fragment and then tells the application that this guide is no
 * longer needed. It runs as a runnable posted to the list view after a successful load.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.graphics.Rect;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.GuideInfo;

class BaseMailListFragment$RequestTask$1$1 implements Runnable {
   final BaseMailListFragment$RequestTask$1 listener;

   BaseMailListFragment$RequestTask$1$1(BaseMailListFragment$RequestTask$1 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      Rect rect = new Rect();
      this.listener.task.fragment.mListView.getGlobalVisibleRect(rect);
      rect.left = this.listener.task.fragment.getResources().getDimensionPixelSize(R.dimen.mail_item_padding_left);
      // Uses the GuideInfo.MAIL_LIST_GUIDE key, which is the same key the response listener checks
      // with needGuide before it posts this runnable.
      this.listener.task.fragment.showGuide(GuideInfo.MAIL_LIST_GUIDE);
      ((BaseApplication)this.listener.task.fragment.getBaseActivity().getApplicationContext()).doNotNeedGuide(GuideInfo.MAIL_LIST_GUIDE);
   }
}
