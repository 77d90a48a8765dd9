/*
 * Plain menu entry holding an id, a display name, an icon value, a parent id and a collapsed flag.
 * Each constructor fills a subset of these, and parentId stays 0 and isCollapsed stays false when
 * they are not passed.
 */
package kr.co.solvemex.mobile.models;

public class SimpleMenu {
    public int id = 0;
    public String name;
    public int icon = 0;
    public int parentId = 0;
    public boolean isCollapsed = false;

    public SimpleMenu() {}

    /**
     * Delegates with parentId 0 and leaves isCollapsed false.
     */
    public SimpleMenu(int id, String name, int icon) {
        this(id, name, icon, 0);
    }

    public SimpleMenu(int id, String name, int icon, int parentId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.parentId = parentId;
    }

    public SimpleMenu(int id, String name, int icon, boolean isCollapsed) {
        this(id, name, icon, isCollapsed, 0);
    }

    public SimpleMenu(int id, String name, int icon, boolean isCollapsed, int parentId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.isCollapsed = isCollapsed;
        this.parentId = parentId;
    }

}
