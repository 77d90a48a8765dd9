/*
 * Builds the read screen's menu from the superclass's items minus those whose id is ID_IGNORE
 * (2801) or 2736, keeping the rest in order.
 */
package kr.co.solvemex.mobile.fragments.mail;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.SimpleMenu;

public class ImportantMailReadFragment extends BaseMailReadFragment {
	/**
	 * Used as a case label below, so it must stay a compile-time constant.
	 */
	public static final int ID_IGNORE = 2801;

	@Override
	protected List<SimpleMenu> getMenuItems() {
		List<SimpleMenu> baseItems = super.getMenuItems();
		List<SimpleMenu> result = new ArrayList<>();

		for (SimpleMenu item : baseItems) {
			switch (item.id) {
				case ID_IGNORE:
				case 2736:
					break;
				default:
					result.add(item);
					break;
			}
		}

		return result;
	}
}
