/*
 * Binds the fragment's list view, its search result views and its empty-notice views from an
 * inflated layout, and clears them all again in unbind. Each lookup is required, so a missing id
 * makes construction throw, and the error carries the quoted field name. A second unbind call
 * throws IllegalStateException.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.EmailListView;

public class BaseMailListFragment_ViewBinding implements Unbinder {
   private BaseMailListFragment target;

   public BaseMailListFragment_ViewBinding(BaseMailListFragment target, View view) {
      this.target = target;
      // findRequiredViewAsType also checks the view's class against EmailListView, so a view of
      // the wrong type fails here as well.
      target.mListView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'mListView'", EmailListView.class);
      target.mSearchResultView = Utils.findRequiredView(view, R.id.search_result_view, "field 'mSearchResultView'");
      target.mSearchResult = Utils.findRequiredViewAsType(view, R.id.search_result, "field 'mSearchResult'", TextView.class);
      target.mEmptyNotiView = Utils.findRequiredView(view, R.id.approval_list_empty_noti, "field 'mEmptyNotiView'");
      target.mEmptyMessageView = Utils.findRequiredViewAsType(view, R.id.approval_list_empty_message, "field 'mEmptyMessageView'", TextView.class);
   }

   public void unbind() {
      BaseMailListFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // target is cleared before the fields, so the null check above makes any later unbind
         // call throw.
         this.target = null;
         target.mListView = null;
         target.mSearchResultView = null;
         target.mSearchResult = null;
         target.mEmptyNotiView = null;
         target.mEmptyMessageView = null;
      }
   }
}
