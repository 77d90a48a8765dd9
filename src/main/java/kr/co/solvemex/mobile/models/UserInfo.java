/*
 * Builds a user profile from a JSON object and turns its contact fields into display rows for
 * ContactRecyclerAdapter. of reads the fields in a fixed order, collects department names from the
 * optional nodes array, and joins node_names into one multi-line string. getContactItems passes
 * each contact field through addItemIfVisible. There checkVisibility keeps a value only if it is
 * non-empty and either public or reachable through permission. That permission comes from
 * perm_view alone, so this one flag decides whether fields the user hid are still listed.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /**
     * Public and mutable, and getDepartments returns this same list. It stays null when of fails
     * on a key read before the departments block.
     */
    public ArrayList<String> departments;
    private long adminUserNumber;
    private String address;
    private String birthday;
    private String cellPhoneNumber;
    private String companyNum;
    private String email;
    private String pEmail;
    private String introduce;
    private String job;
    private String joinDate;
    private String name;
    private String officePhoneNumber;
    private String position;
    private String profileUrl;
    private String talk;
    private String userId;
    private String userNo;
    /**
     * Read from perm_view. When true, getContactItems adds Admin permission, which shows fields
     * whose own visibility flag is false.
     */
    private boolean permView;
    private boolean isAdmin;
    private boolean isCellVisible;
    private boolean isPEmailVisible;
    private boolean birthVisible;
    private boolean companyVisible;
    private boolean introVisible;
    private boolean joindateVisible;

    // 소속부서;
    private String nodes;

    /**
     * Rows come out in the fixed order of the calls below, with empty or hidden fields dropped, so
     * the result can have fewer than eight entries or none.
     */
    public List<ContactRecyclerAdapter.ContactRowItem> getContactItems(Context context){
        ArrayList<ContactRecyclerAdapter.ContactRowItem> list = new ArrayList<>();
        EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission = EnumSet.of(ContactRecyclerAdapter.ContactRowItem.Permission.Normal);
        if(permView){
            permission.add(ContactRecyclerAdapter.ContactRowItem.Permission.Admin);
        }

        // Email, office phone and home address pass true as isPublic, so they appear whenever they
        // are non-empty, whatever the permission.
        addItemIfVisible(list, permission, context.getString(R.string.email), true, email);
        addItemIfVisible(list, permission, context.getString(R.string.company_number), true, officePhoneNumber);
        // Personal email and the other fields below, except home address, depend on their parsed
        // visibility flag. With the flag false, they appear only when permView is true.
        addItemIfVisible(list, permission, context.getString(R.string.personal_email), isPEmailVisible, pEmail);

        addItemIfVisible(list, permission, context.getString(R.string.business_number), companyVisible, companyNum);
        addItemIfVisible(list, permission, context.getString(R.string.join_company_date), joindateVisible, joinDate);
        addItemIfVisible(list, permission, context.getString(R.string.birthday), birthVisible, birthday);
        addItemIfVisible(list, permission, context.getString(R.string.home_address), true, address);
        addItemIfVisible(list, permission, context.getString(R.string.etc_info), introVisible, introduce);

        return list;

    }

    /**
     * Adds one row when checkVisibility passes. The row's boolean argument is true only for a
     * private field shown through permission, for example birthVisible false with permView true.
     */
    private void addItemIfVisible(List<ContactRecyclerAdapter.ContactRowItem> items, EnumSet<ContactRecyclerAdapter.ContactRowItem
            .Permission> permission, String key, boolean isPublic, String value) {
        if(checkVisibility(isPublic, value, permission)){
            // Values longer than 15 characters use the constructor with an extra 1 argument. A
            // 20-character address takes that path and a 15-character one does not.
            if(value.length() > 15)
                items.add(new ContactRecyclerAdapter.ContactRowItem(key, value , (!isPublic) && (rightPermission(permission)), 1));
            else
                items.add(new ContactRecyclerAdapter.ContactRowItem(key, value , (!isPublic) && (rightPermission(permission))));
        }
    }

    /**
     * getContactItems only ever adds Admin to Normal, never Me, so this is true exactly when
     * permView is true.
     */
    private boolean rightPermission(EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission) {
        return (permission.contains(ContactRecyclerAdapter.ContactRowItem.Permission.Admin) || permission.contains(ContactRecyclerAdapter.ContactRowItem.Permission.Me));
    }

    private boolean checkVisibility(boolean isPublic, String value, EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission) {
        if(isNullOrEmpty(value)){
            return false;
        }
        return (rightPermission(permission) || isPublic);
    }

    /**
     * Only null and the zero-length string count as empty. A value of a single space is kept and
     * shown.
     */
    private boolean isNullOrEmpty(String value){
        if(value == null){
            return true;
        }

        if(value.isEmpty()){
            return true;
        }

        if(value.equalsIgnoreCase("")){
            return true;
        }

        return false;
    }

    /**
     * Reads keys in order and stops at the first missing or mistyped one, because getString,
     * getLong and getJSONArray throw JSONException. The object is still returned, with later
     * fields left null or false.
     */
    public static UserInfo of(JSONObject obj){
        UserInfo info = new UserInfo();
        try {
            info.adminUserNumber = obj.getLong("admin_user_no");
            info.profileUrl = obj.getString("profile");
            info.name = obj.getString("name");
            info.position = obj.getString("position");
            info.joinDate = obj.getString("joindate");
            info.job = obj.getString("job");
            info.address = obj.getString("address");
            info.birthday = obj.getString("birthday");
            info.introduce = obj.getString("introduce");
            info.companyNum = obj.getString("company_num");
            // Example: if "talk" is missing, this line throws, and every field below it, including
            // departments and nodes, stays null or false.
            info.talk = obj.getString("talk");
            info.userId = obj.getString("userId");
            info.userNo = obj.getString("userNo");

            info.permView = Util.YN2Boolean(obj.getString("perm_view"));
            info.birthVisible = Util.YN2Boolean(obj.getString("birth_visible"));
            info.companyVisible = Util.YN2Boolean(obj.getString("company_visible"));
            info.introVisible = Util.YN2Boolean(obj.getString("intro_visible"));
            info.joindateVisible = Util.YN2Boolean(obj.getString("joindate_visible"));
            info.isAdmin = Util.YN2Boolean(obj.getString("is_admin"));

            {
                ArrayList<String> departments = new ArrayList<>();
                // nodes is optional. A missing array leaves departments empty rather than null.
                JSONArray nodesArray = obj.optJSONArray("nodes");
                if(nodesArray != null) {
                    for (int n = 0; n < nodesArray.length(); n++) {
                        // Elements that are not objects are skipped, as are names that are missing
                        // or empty, so departments can be shorter than the array.
                        JSONObject node = nodesArray.optJSONObject(n);
                        if(node != null){
                            String dep = node.optString("const_name", "");
                            if(!dep.equalsIgnoreCase("")){
                                departments.add(dep);
                            }
                        }
                    }
                }
                info.departments = departments;
            }

            // These are read after departments, so a missing "phone" leaves them null while
            // departments is already set.
            info.officePhoneNumber = obj.getString("phone");
            info.email = obj.getString("email");
            info.pEmail = obj.getString("p_email");
            info.isPEmailVisible = Util.YN2Boolean(obj.getString("email_visible"));
            info.cellPhoneNumber = obj.getString("cell");
            info.isCellVisible = Util.YN2Boolean(obj.getString("cell_visible"));

            StringBuilder nodeBuilder = new StringBuilder();
            // node_names is required, and without it nodes stays null.
            JSONArray node_names = obj.getJSONArray("node_names");
            for(int i=0; i < node_names.length(); i++){
                // 추가적으로 \r\n을 넣는다.
                nodeBuilder.append(node_names.optString(i, ""));
                // The separator goes only between names: ["A","B","C"] gives "A\r\nB\r\nC", a
                // single name gives just that name, and an empty array gives "".
                if(i < (node_names.length() - 1))
                    nodeBuilder.append("\r\n");
            }
            info.nodes = nodeBuilder.toString();

        } catch (JSONException e) {
            // The error is only printed. Callers receive the partly filled object and cannot tell
            // that parsing failed.
            e.printStackTrace();
        }

        return info;
    }

    public String getAddress() {
        return address;
    }

    public long getAdminUserNumber() {
        return adminUserNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCellPhoneNumber() {
        return cellPhoneNumber;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public ArrayList<String> getDepartments() {
        return departments;
    }

    public String getEmail() {
        return email;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getJob() {
        return job;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getName() {
        return name;
    }

    public String getOfficePhoneNumber() {
        return officePhoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getTalk() {
        return talk;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Empty when node_names is an empty array, and null when parsing stopped before it.
     */
    public String getNodes() {
        return nodes;
    }

    public String getUserNo() {
        return userNo;
    }

    public boolean isPermView() {
        return permView;
    }

    public boolean isBirthVisible() {
        return birthVisible;
    }

    /**
     * Reflects cell_visible. getContactItems does not consult it, and no cell row is built.
     */
    public boolean isCellVisible() {
        return isCellVisible;
    }

    public boolean isCompanyVisible() {
        return companyVisible;
    }

    public boolean isIntroVisible() {
        return introVisible;
    }

    public boolean isJoindateVisible() {
        return joindateVisible;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getpEmail() {
        return pEmail;
    }

    public boolean isPEmailVisible() {
        return isPEmailVisible;
    }

}
