/*
 * Looks up the five views a SideParentMenuAdapter.ViewHolder needs under its item root, stores
 * them in the holder's fields, and releases them again in unbind. Every lookup is required, so
 * building the holder fails if the item layout lacks any of these ids or holds a view of another
 * type there.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SideParentMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
	private SideParentMenuAdapter.ViewHolder target;

	public SideParentMenuAdapter$ViewHolder_ViewBinding(SideParentMenuAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mBaseLayout'", ConstraintLayout.class);
		target.mNormalImage = Utils.findRequiredViewAsType(source, R.id.normal_image, "field 'mNormalImage'", AppCompatImageView.class);
		target.mCheckedImage = Utils.findRequiredViewAsType(source, R.id.checked_image, "field 'mCheckedImage'", AppCompatImageView.class);
		target.mCheckedImageBackground = Utils.findRequiredViewAsType(source, R.id.checked_image_background, "field 'mCheckedImageBackground'", AppCompatImageView.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", AppCompatTextView.class);
	}

	@Override
	public void unbind() {
		SideParentMenuAdapter.ViewHolder target = this.target;
		// Nulling target before the fields means a second unbind call reaches this check and
		// throws instead of quietly repeating the work.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mBaseLayout = null;
		target.mNormalImage = null;
		target.mCheckedImage = null;
		target.mCheckedImageBackground = null;
		target.mTitleTextView = null;
	}
}
