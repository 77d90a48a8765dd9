/*
 * Builds the left menu list from the given entries, then appends a mail link and an address link
 * when the community extras allow them, and always ends with the messenger tag entry.
 */
package kr.co.solvemex.mobile.models;

import java.util.List;

import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class StandardLeftMenus extends LeftMenus {

    public StandardLeftMenus(List<LeftMenu> leftMenuList, JSONObject communityExtra) {
        super(leftMenuList);
        // A missing "mail" or "addr" key is read as "Y".
        final boolean showMailMenu = Util.YN2Boolean(communityExtra.optString("mail", "Y"));
        final boolean showAddrMenu = Util.YN2Boolean(communityExtra.optString("addr", "Y"));

        if (showMailMenu) {
            leftMenuList.add(new LeftMenu("MAIL_LINK", 0, false, true, true));
        }
        if (showAddrMenu) {
            leftMenuList.add(new LeftMenu("ADDR_LINK", 1, false, true, true));
        }

        leftMenuList.add(new LeftMenu("tag_messenger", Integer.MAX_VALUE, false, true, false));
    }

}
