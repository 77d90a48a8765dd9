/*
 * Fills the name, header and headerText fields of a TagListAdapter.ViewHolder from the inflated
 * row and nulls them in unbind. All three ids are required, and unbind throws if called a second
 * time.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class TagListAdapter$ViewHolder_ViewBinding implements Unbinder {
	private TagListAdapter.ViewHolder target;

	public TagListAdapter$ViewHolder_ViewBinding(TagListAdapter.ViewHolder target, View source) {
		this.target = target;

		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.header = Utils.findRequiredViewAsType(source, R.id.index_header, "field 'header'", RelativeLayout.class);
		target.headerText = Utils.findRequiredViewAsType(source, R.id.index_header_text, "field 'headerText'", TextView.class);
	}

	@Override
	public void unbind() {
		TagListAdapter.ViewHolder target = this.target;
		// Clearing target first turns a repeated unbind into an exception.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.header = null;
		target.headerText = null;
	}
}
