/*
 * Represents one drawer menu entry stored by ORMLite under its tag, with the use flag, checkable
 * flag and sort order persisted. Icon and title resource ids are not columns. They start at -1 and
 * are resolved from the tag through LeftMenuIcon and LeftMenuTitle: at once in the full
 * constructor, or lazily in the getters when the row came through the no-arg constructor. Entries
 * sort by order, ascending.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;

@DatabaseTable
public class LeftMenu implements Comparable<LeftMenu>{
	@DatabaseField(columnName = "tag",id = true) private String tag;
	@DatabaseField(columnName = "is_use") private boolean isUse = true;
	/**
	 * Selection state lives in memory only and is not a database column.
	 */
	private boolean isChecked = false;

	public int getSelectedIcon() {
		// -1 marks ids not yet resolved; setIcon fills both icons together.
		if(selectedIcon == -1) {
			setIcon(tag);
		}
		return selectedIcon;
	}

	public int getNormalIcon() {
		if(normalIcon == -1) {
			setIcon(tag);
		}
		return normalIcon;
	}

	private int normalIcon = -1;
	private int selectedIcon = -1;

	@DatabaseField private boolean checkable = true;
	@DatabaseField(columnName = "order") private long order;
	private int titleRes = -1;

	private void setIcon(String tag){
		LeftMenuIcon leftMenuIcon = LeftMenuIcon.createByMenuTag(tag);
		this.normalIcon = leftMenuIcon.getNormalIcon();
		this.selectedIcon = leftMenuIcon.getSelectedIcon();
	}

	private void setTitleRes(String tag){
		this.titleRes = LeftMenuTitle.createByMenuTag(tag).getTitleRes();
	}

	public int getTitleRes(){
		if(titleRes == -1)
			setTitleRes(tag);
		return this.titleRes;
	}

	public LeftMenu() {}

	public LeftMenu(String tag, long order, boolean isChecked, boolean isUse, boolean checkable) {
		this.tag = tag;
		this.order = order;
		this.isChecked = isChecked;
		this.isUse = isUse;
		this.checkable = checkable;
		setTitleRes(tag);
		setIcon(tag);
	}

	/**
	 * A null dto gives null; otherwise the entry starts unchecked and checkable, with its tag from
	 * the menu type and its order from the mobile order.
	 */
	public static LeftMenu ofDto(LeftMenuResponseDto dto) {
		if(dto == null) {
			return null;
		}else{
			return new LeftMenu(dto.getMenuType(),dto.getMobileOrder(),false,dto.isUse(),true);
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isCheckable() {
		return this.checkable;
	}

	public LeftMenu setChecked(boolean checked) {
		this.isChecked = checked;
		return this;
	}

	public String getTag(){
		return this.tag;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int compareTo(LeftMenu another) {
		// Compares the long orders directly rather than subtracting, so large values such as
		// Integer.MAX_VALUE cannot overflow; equal orders give 0.
		return (this.order == another.order)?0:this.order<another.order?-1:1;
	}

}
