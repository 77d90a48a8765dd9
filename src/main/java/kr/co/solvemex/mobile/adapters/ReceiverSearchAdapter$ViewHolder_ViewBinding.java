/*
 * Fills the holder's name and mail TextViews from a row view by id and clears both fields when
 * unbinding.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ReceiverSearchAdapter$ViewHolder_ViewBinding implements Unbinder {

	private ReceiverSearchAdapter.ViewHolder target;

	/**
	 * Each lookup fails if its id is missing or is not a TextView; the quoted text names the field
	 * in that error.
	 */
	public ReceiverSearchAdapter$ViewHolder_ViewBinding(ReceiverSearchAdapter.ViewHolder target,
													 View source) {

		this.target = target;

		target.nameView = Utils.findRequiredViewAsType(source, R.id.auto_complete_name
				, "field 'nameView'", TextView.class);
		target.mailView = Utils.findRequiredViewAsType(source, R.id.auto_complete_mail
				, "field 'mailView'", TextView.class);
	}

	@Override
	public void unbind() {
		ReceiverSearchAdapter.ViewHolder target = this.target;

		// A second unbind throws, because the first one sets target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.nameView = null;
		target.mailView = null;
	}
}
