/*
 * Maps a drawer menu tag to a pair of drawable ids, one for the normal state and one for the
 * selected state.
 */
package kr.co.solvemex.mobile.models;

import kr.co.solvemex.mobile.R;

public class LeftMenuIcon {
	private int normalIcon;
	private int selectedIcon;

	public LeftMenuIcon(int normalIcon, int selectedIcon) {
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
	}

	public int getNormalIcon() {
		return normalIcon;
	}

	public int getSelectedIcon() {
		return selectedIcon;
	}

	public static LeftMenuIcon createByMenuTag(String tag) {
		// Tags match exactly and case-sensitively. Any unknown tag falls back to the mail pair,
		// and messenger and setting use one drawable for both states. A null tag throws
		// NullPointerException at the first equals.
		LeftMenuIcon leftMenuIcon = null;
		// 메일
		if(tag.equals("MAIL_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_mail,R.drawable.ic_left_menu_mail_white);
		}
		// 조직도
		else if(tag.equals("ORG_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_org, R.drawable.ic_left_menu_org_white);
		}
		// 게시판
		else if(tag.equals("BOARD_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_board, R.drawable.ic_left_menu_board_white);
		}
		// 주소록
		else if(tag.equals("ADDR_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_contact, R.drawable.ic_left_menu_contact_white);
		}
		// 전자결재
		else if(tag.equals("EA_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_ea, R.drawable.ic_left_menu_ea_white);
		}
		// 일정
		else if(tag.equals("SCHEDULE_LINK")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_schedule, R.drawable.ic_left_menu_schedule_white);
		}
		else if(tag.equals("tag_messenger")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_messenger,R.drawable.ic_left_menu_messenger);
		}else if(tag.equals("tag_setting")) {
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_setting,R.drawable.ic_left_menu_setting);
		}
		else{
			leftMenuIcon = new LeftMenuIcon(R.drawable.ic_left_menu_mail,R.drawable.ic_left_menu_mail_white);
		}
		return leftMenuIcon;
	}
}
