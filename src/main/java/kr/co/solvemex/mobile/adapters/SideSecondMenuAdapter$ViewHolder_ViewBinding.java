/*
 * Attaches the views of a SideSecondMenuAdapter.ViewHolder from its item root and detaches them in
 * unbind, which may run once; a second call throws because target is already cleared.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SideSecondMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
	private SideSecondMenuAdapter.ViewHolder target;

	public SideSecondMenuAdapter$ViewHolder_ViewBinding(SideSecondMenuAdapter.ViewHolder target, View source) {
		this.target = target;

		// Only name is required: a layout without this view fails binding at once.
		target.name = Utils.findRequiredViewAsType(source, R.id.side_second_menu_name, "field 'name'", TextView.class);
		// These five use findViewById plus a cast, so the layout may leave out their ids and the
		// field is then null, while a view of the wrong type still fails the cast.
		target.secureIcon = Utils.castView(source.findViewById(R.id.secure_icon), R.id.secure_icon, "field 'secureIcon'", ImageView.class);
		target.scheduleIconWrapper = Utils.castView(source.findViewById(R.id.schedule_left_icon_wrapper), R.id.schedule_left_icon_wrapper, "field 'scheduleIconWrapper'", ViewGroup.class);
		target.scheduleIcon = Utils.castView(source.findViewById(R.id.schedule_left_icon), R.id.schedule_left_icon, "field 'scheduleIcon'", ImageView.class);
		target.more99 = Utils.castView(source.findViewById(R.id.side_second_menu_more_99), R.id.side_second_menu_more_99, "field 'more99'", ImageView.class);
		target.newCounter = Utils.castView(source.findViewById(R.id.side_second_menu_new), R.id.side_second_menu_new, "field 'newCounter'", TextView.class);
	}

	@Override
	public void unbind() {
		SideSecondMenuAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.secureIcon = null;
		target.scheduleIconWrapper = null;
		target.scheduleIcon = null;
		target.more99 = null;
		target.newCounter = null;
	}
}
