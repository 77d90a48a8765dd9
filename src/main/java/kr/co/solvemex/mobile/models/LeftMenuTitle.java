/*
 * Maps a drawer menu tag to the string resource id used as its title.
 */
package kr.co.solvemex.mobile.models;

import kr.co.solvemex.mobile.R;

public class LeftMenuTitle {
	private int title;

	public LeftMenuTitle(int title) {
		this.title = title;
	}

	public int getTitleRes() {
		return this.title;
	}

	public static LeftMenuTitle createByMenuTag(String tag) {
		// Uses the same exact tag match as LeftMenuIcon. Unknown tags fall back to R.string.mail
		// rather than left_menu_mail, and a null tag throws NullPointerException.
		LeftMenuTitle leftMenuTitle = null;
		// 메일
		if(tag.equals("MAIL_LINK")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_mail);
		}
		// 조직도
		else if(tag.equals("ORG_LINK")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_hr);
		}
		// 게시판
		else if(tag.equals("BOARD_LINK")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_board);
		}
		// 주소록
		else if(tag.equals("ADDR_LINK")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_contact);
		}
		// 전자결재
		else if(tag.equals("EA_LINK")) {
			leftMenuTitle = new LeftMenuTitle((R.string.left_menu_approval));
		}
		// 일정
		else if(tag.equals("SCHEDULE_LINK")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_schedule);
		}
		// 메신저
		else if(tag.equals("tag_messenger")) {
			leftMenuTitle = new LeftMenuTitle((R.string.left_menu_messenger));
		}
		// 설정
		else if(tag.equals("tag_setting")) {
			leftMenuTitle = new LeftMenuTitle(R.string.left_menu_setting);
		}
		else{
			leftMenuTitle = new LeftMenuTitle(R.string.mail);
		}
		return leftMenuTitle;
	}
}
