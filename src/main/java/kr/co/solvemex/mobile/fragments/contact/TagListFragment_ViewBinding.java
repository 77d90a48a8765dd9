/*
 * Links TagListFragment.mListView to the tag_list view found in a root view and clears it again on
 * unbind. A second unbind throws IllegalStateException.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class TagListFragment_ViewBinding implements Unbinder {
    private TagListFragment target;

    public TagListFragment_ViewBinding(TagListFragment target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a ListView, and names the field in the message.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'mListView'", ListView.class);
    }

    public void unbind() {
        TagListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
