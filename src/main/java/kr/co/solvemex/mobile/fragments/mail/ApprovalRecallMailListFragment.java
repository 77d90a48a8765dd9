/*
 * Mail list variant whose action mode offers one menu entry: id 2804, an empty label and a trash
 * icon. All other behaviour comes from BaseMailListFragment.
 */
package kr.co.solvemex.mobile.fragments.mail;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;

public class ApprovalRecallMailListFragment  extends BaseMailListFragment {


    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        ArrayList<SimpleMenu> menus = new ArrayList<SimpleMenu>();

        SimpleMenu menuItemDel = new SimpleMenu(2804, "", R.drawable.trash);
        menus.add(menuItemDel);
        return menus;
    }

}
