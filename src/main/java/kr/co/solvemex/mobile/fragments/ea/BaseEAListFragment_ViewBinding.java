/*
 * Finds five views of the approval list layout in a root view and assigns them to
 * BaseEAListFragment fields. These are the list, the search-result container and text, and the
 * empty-notice container and message. unbind nulls all five and clears target, so calling it twice
 * throws.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.EAListView;

public class BaseEAListFragment_ViewBinding implements Unbinder {
    private BaseEAListFragment target;

    public BaseEAListFragment_ViewBinding(BaseEAListFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.approval_list_view, "field 'mListView'", EAListView.class);
        // Plain View fields use the untyped lookup; the typed lookups also fail when the view
        // class does not match.
        target.mSearchResultView = Utils.findRequiredView(source, R.id.approval_list_search_result_view, "field 'mSearchResultView'");
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.approval_list_search_result, "field 'mSearchResult'", TextView.class);
        target.mEmptyNotiView = Utils.findRequiredView(source, R.id.approval_list_empty_noti, "field 'mEmptyNotiView'");
        target.mEmptyMessageView = Utils.findRequiredViewAsType(source, R.id.approval_list_empty_message, "field 'mEmptyMessageView'", TextView.class);
    }

    public void unbind() {
        BaseEAListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later unbind call hits the null check above.
        this.target = null;

        target.mListView = null;
        target.mSearchResultView = null;
        target.mSearchResult = null;
        target.mEmptyNotiView = null;
        target.mEmptyMessageView = null;
    }
}
