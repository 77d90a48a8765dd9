/*
 * Narrows the base list's action-mode menu for this screen by copying every item from the
 * superclass's list except those with id 2807 or 2803. The remaining items keep their order.
 */
package kr.co.solvemex.mobile.fragments.mail;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.SimpleMenu;

public class ImportantMailListFragment extends BaseMailListFragment {
    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> menuItems = super.getActionModeMenuItems();
        ArrayList<SimpleMenu> result = new ArrayList<>();

        for (SimpleMenu menuItem : menuItems) {
            int id = menuItem.id;

            switch (id) {
                case 2807:
                case 2803:
                    break;
                default:
                    result.add(menuItem);
            }
        }

        return result;
    }
}
