/*
 * Builds a fixed drawer menu. After the base constructor sorts and keeps the given list, it
 * appends seven tagged entries to that same list and sorts it again by order.
 */
package kr.co.solvemex.mobile.models;

import java.util.Collections;
import java.util.List;

public class HidLeftMenus extends LeftMenus {
	public HidLeftMenus(List<LeftMenu> mLeftMenuList) {
		super(mLeftMenuList);
		mLeftMenuList.add(new LeftMenu("MAIL_LINK",0,false,true,true));
		// Each order is the list size before the add plus one, so an empty starting list gives
		// orders 0, 2, 3, 4, 5, 6.
		mLeftMenuList.add(new LeftMenu("BOARD_LINK",mLeftMenuList.size()+1,false,true,true));
		mLeftMenuList.add(new LeftMenu("ADDR_LINK",mLeftMenuList.size()+1,false,true,true));
		mLeftMenuList.add(new LeftMenu("EA_LINK",mLeftMenuList.size()+1,false,true,true));
		mLeftMenuList.add(new LeftMenu("ORG_LINK",mLeftMenuList.size()+1,false,true,true));
		mLeftMenuList.add(new LeftMenu("SCHEDULE_LINK",mLeftMenuList.size()+1,false,true,true));
		// Integer.MAX_VALUE makes the messenger entry sort last; it is the only entry created
		// non-checkable.
		mLeftMenuList.add(new LeftMenu("tag_messenger",Integer.MAX_VALUE,false,true,false));
		// Needed because the base constructor sorted before these entries were appended.
		Collections.sort(mLeftMenuList);
	}
}
