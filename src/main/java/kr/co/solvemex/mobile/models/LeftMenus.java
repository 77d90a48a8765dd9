/*
 * Keeps the ordered list of drawer menu entries and offers lookup by tag or by position. The
 * constructor sorts the caller's list in place and keeps that same list, so HidLeftMenus can
 * append to it afterwards. Later add calls do not re-sort. createMenu picks a subclass by menu
 * type, while of builds the list from server dtos.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenus {
	private final List<LeftMenu> mLeftMenuList;

	public LeftMenus(List<LeftMenu> mLeftMenuList) {
		this.mLeftMenuList = mLeftMenuList;
		Collections.sort(mLeftMenuList);
	}

	/**
	 * 왼쪽 메뉴 SA 판별후 사용자 정의 메뉴 처리로직
	 *
	 */
	public static LeftMenus createMenu(Context context , SideDrawerLayout.MenuType menuType) {
		List<LeftMenu> leftMenuList = new ArrayList<>();
		LeftMenus leftMenus = null;
		// Standard reads the saved menu JSON from the solvemex_office preferences; a JSONException
		// is printed and leaves the result null. Menu types other than Standard and Hid also
		// return null.
		if(menuType == SideDrawerLayout.MenuType.Standard) {
			try {
				SharedPreferences infoPref = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
				String userMenuJsonInfoStr = infoPref.getString("pref_user_sa_menu_INFO", null);
				JSONObject fastMenuObject = new JSONObject(userMenuJsonInfoStr);
				leftMenus = new StandardLeftMenus(leftMenuList,fastMenuObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(menuType == SideDrawerLayout.MenuType.Hid){
			leftMenus = new HidLeftMenus(leftMenuList);
		}
		return leftMenus;
	}

	public static LeftMenus of(LeftMenuResponseDto[] dtos) {
		List<LeftMenu> leftMenuList = new ArrayList<>();
		// A null array gives an empty menu; null dtos and entries whose use flag is false are
		// skipped.
		if(dtos != null) {
			for (LeftMenuResponseDto dto : dtos) {
				LeftMenu leftMenu = LeftMenu.ofDto(dto);
				if(leftMenu != null && leftMenu.isUse()) {
					leftMenuList.add(leftMenu);
				}
			}
		}
		return new LeftMenus(leftMenuList);
	}

	public void clear() {
	}
	/**
	 * Returns the index of the last element after appending, or -1 when addAll reports no change,
	 * as it does for an empty input list.
	 */
	public int add(List<LeftMenu> menuList) {
		final boolean isAdded = mLeftMenuList.addAll(menuList);
		if(isAdded) {
			return mLeftMenuList.size() - 1;
		}else{
			return -1;
		}
	}
	public int add(LeftMenu menu){
		final boolean isAdded = mLeftMenuList.add(menu);
		if(isAdded) {
			return mLeftMenuList.size() - 1;
		}else{
			return -1;
		}
	}
	/**
	 * Returns the index of the first entry with this exact tag, or -1 when none matches.
	 */
	public int findByTag(String tag) {
		int ret = -1;
		for(int i = 0 ; i < mLeftMenuList.size() ; i ++) {
			if(mLeftMenuList.get(i).getTag().equals(tag)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	public LeftMenu get(int positionIndex) {
		// Only indexes past the end give null; a negative index is passed on to List.get.
		if(mLeftMenuList.size() - 1 >= positionIndex) {
			return mLeftMenuList.get(positionIndex);
		}else{
			return null;
		}
	}
	public int size() {
		return mLeftMenuList.size();
	}

	public List<LeftMenu> getLeftMenuList() {
		// Read-only view over the live list, so later adds or removals show through it.
		return Collections.unmodifiableList(mLeftMenuList);
	}

  /**
   * Matches by tag rather than by object identity, so a different instance with the same tag is
   * found.
   */
  public int indexOf(LeftMenu menu) {
	  int ret = -1;
	  for(int i = 0 ; i < mLeftMenuList.size() ; i ++) {
		  if(mLeftMenuList.get(i).getTag().equals(menu.getTag())) {
			  ret = i;
			  break;
		  }
	  }
	 return ret;
  }

	/**
	 * Removes only the first MAIL_LINK entry, if there is one.
	 */
	public void removeMail() {
		int mailIndex = findByTag("MAIL_LINK");
		if(mailIndex > -1) {
			mLeftMenuList.remove(mailIndex);
		}
	}
}
