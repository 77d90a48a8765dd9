/*
 * Mail reader variant whose menu holds one entry: id 2734, an empty label and a trash icon. All
 * other behaviour comes from BaseMailReadFragment.
 */
package kr.co.solvemex.mobile.fragments.mail;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;

public class ApprovalRejectMailReadFragment extends BaseMailReadFragment {

    @Override
    protected List<SimpleMenu> getMenuItems() {
        ArrayList<SimpleMenu> menus = new ArrayList<SimpleMenu>();

        SimpleMenu menuNdExit = new SimpleMenu(2734, "", R.drawable.trash);
        menus.add(menuNdExit);

        return menus;
    }
}
