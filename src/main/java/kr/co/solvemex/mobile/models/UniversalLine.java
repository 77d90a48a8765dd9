/*
 * Holds one approval line: its type and title, a group number, a Y/N group-disabled flag, two
 * action flags and an ordered list of ApprovalUser. Lines come from create for a new empty group
 * or from parse for a server JSON object, and are written back through toJson or the shorter
 * toJsonForModify. markChangedUsers compares this line with a master line and sets the changed
 * flag on the master's users, not on its own. The user list is held by reference, so setters and
 * the list constructor share the caller's list.
 */
package kr.co.solvemex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalLine implements Serializable {

    //결재선 종류 ENUM
    private ApprovalType approvalType;
    private String approvalTypeTitle;

    //결재선 그룹
    private Integer group;

    private String groupDisabled;

    /**
     * Starts as an empty list. setApprovalUsers or the full constructor can replace it with null,
     * which isEmpty and makeFinanceText treat as empty.
     */
    private List<ApprovalUser> approvalUsers = new ArrayList<>();
    private boolean canChangeTypeAction;
    private boolean groupMoveAction;

    public UniversalLine() {
    }

    public UniversalLine(ApprovalType approvalType, String approvalTypeTitle, Integer group, String groupDisabled, List<ApprovalUser> approvalUsers) {
        this.approvalType = approvalType;
        this.approvalTypeTitle = approvalTypeTitle;
        this.group = group;
        this.groupDisabled = groupDisabled;
        this.approvalUsers = approvalUsers;
    }

    /**
     * New line with group disabled "N" and a fresh empty user list. The title and both action
     * flags keep their defaults.
     */
    public static UniversalLine create(ApprovalType type, int group) {
        UniversalLine line = new UniversalLine();
        line.setApprovalType(type);
        line.setGroup(group);
        line.setGroupDisabled("N");
        line.setApprovalUsers(new ArrayList<ApprovalUser>());
        return line;
    }

    /**
     * Absent string keys become "" through optString, and an absent "group" becomes 0. A missing
     * "approval_users" array throws JSONException.
     */
    public static UniversalLine parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;

        ApprovalType type = ApprovalType.fromString(jsonObject.optString("approval_type"));
        String typeTitle = jsonObject.optString("approval_type_title");
        // The title is stored both on the type object and on this line.
        type.setTitle(typeTitle);
        Integer group = jsonObject.optInt("group");
        String groupDisabled = jsonObject.optString("group_disabled");
        boolean canChangeTypeAction = Util.YN2Boolean(jsonObject.optString("change_type_action"));
        boolean groupMoveAction = Util.YN2Boolean(jsonObject.optString("group_move_action"));

        JSONArray userArray = jsonObject.getJSONArray("approval_users");

        UniversalLine line = new UniversalLine();
        line.setApprovalType(type);
        line.setCanChangeTypeAction(canChangeTypeAction);
        line.setApprovalTypeTitle(typeTitle);
        line.setGroup(group);
        line.setGroupDisabled(groupDisabled);
        line.setGroupMoveAction(groupMoveAction);
        // Users keep the server's array order. markChangedUsers compares users by that position.
        for (int i = 0; i < userArray.length(); ++i) {
            line.approvalUsers.add(ApprovalUser.parse(userArray.getJSONObject(i)));
        }

        return line;
    }

    /**
     * Copies the type and group, and gives the copy its own list in which each user is deepCopy'd.
     * Flag changes on the copy's users therefore do not reach this line.
     */
    public UniversalLine deepClone() {
        UniversalLine line = new UniversalLine();
        line.setApprovalType(approvalType);
        line.setGroup(group);

        List<ApprovalUser> copyApprovalUserList = new ArrayList<>();
        for (ApprovalUser approvalUser : getApprovalUsers()) {
            copyApprovalUserList.add(approvalUser.deepCopy());
        }
        line.setApprovalUsers(copyApprovalUserList);

        return line;
    }

    public ApprovalType getApprovalType() {
        return approvalType;
    }

    public List<ApprovalUser> getApprovalUsers() {
        return approvalUsers;
    }

    public Integer getGroup() {
        return group;
    }

    public String getGroupDisabled() {
        return groupDisabled;
    }

    public boolean isCanChangeTypeAction() {
        return canChangeTypeAction;
    }

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        if (approvalUsers == null) return true;
        return approvalUsers.size() == 0;
    }

    public boolean isGroupMoveAction() {
        return groupMoveAction;
    }

    /**
     * Gives "" for no users, the first user's name for one user, and for more users the first name
     * plus the count of the others. For example, three users whose first is named A give "A 외 2명".
     */
    public String makeFinanceText() {
        if (approvalUsers == null) {
            return "";
        }

        int count = approvalUsers.size();
        if (count < 1) {
            return "";
        }
        ApprovalUser firstUser = getApprovalUsers().get(0);

        if (count > 1) {
            return String.format("%s 외 %s명", firstUser.getUserName(), count - 1);
        } else {
            return firstUser.getUserName();
        }
    }

    /**
     * Nothing is marked if either line's group-disabled value is read as true by YN2Boolean. Flags
     * are only ever set here, never cleared, so calling this repeatedly accumulates marks on the
     * master.
     */
    public void markChangedUsers(UniversalLine masterLine) {
        if (Util.YN2Boolean(this.getGroupDisabled()) || Util.YN2Boolean(masterLine.getGroupDisabled())) {
            return;
        }

        int myCount = this.getApprovalUsers().size();
        int masterCount = masterLine.getApprovalUsers().size();
        // With equal sizes, users are compared position by position on userNo. For example, mine
        // [1,2,3] against master [1,4,3] flags only the master user at index 1. A null userNo on
        // this side throws NullPointerException.
        if (myCount == masterCount) {
            //길이가 같다면 처음부터 하나씩 순회.
            for (int i = 0; i < myCount; i++) {
                ApprovalUser myApprovalUser = this.getApprovalUsers().get(i);
                ApprovalUser masterApprovalUser = masterLine.getApprovalUsers().get(i);
                //UI상에서 사용자의 변경이 있는 경우에 한하여 체크가 유효함.
                if (!myApprovalUser.getUserNo().equals(masterApprovalUser.getUserNo())) {
                    masterApprovalUser.setChanged(true);
                }
            }
        } else {
            //길이가 다르다면 모든 길이를 검사할 필요없이, 무조건 master쪽에는 체크조건을 달아주면 됨.
            for (ApprovalUser masterApprovalUser : masterLine.getApprovalUsers()) {
                masterApprovalUser.setChanged(true);
            }
        }
    }

    /**
     * Flags every user of this line, with no comparison against another line.
     */
    public void setAllChanged() {
        for (ApprovalUser u : getApprovalUsers()) {
            u.setChanged(true);
        }
    }

    public void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    public void setApprovalTypeTitle(String approvalTypeTitle) {
        this.approvalTypeTitle = approvalTypeTitle;
    }

    public void setApprovalUsers(List<ApprovalUser> approvalUsers) {
        this.approvalUsers = approvalUsers;
    }

    public void setCanChangeTypeAction(boolean canChangeTypeAction) {
        this.canChangeTypeAction = canChangeTypeAction;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setGroupDisabled(String groupDisabled) {
        this.groupDisabled = groupDisabled;
    }

    public void setGroupMoveAction(boolean groupMoveAction) {
        this.groupMoveAction = groupMoveAction;
    }

    /**
     * approvalType must be set, or getValue throws NullPointerException. The flag is written back
     * in Y/N form to match what parse reads.
     */
    public JSONObject toJson() throws JSONException {

        final JSONObject resultObj = new JSONObject();
        resultObj.put("approval_type", approvalType.getValue());
        resultObj.put("approval_type_title", approvalTypeTitle);
        resultObj.put("group", group);
        resultObj.put("group_disabled", groupDisabled);
        resultObj.put("change_type_action", Util.Boolean2YN(canChangeTypeAction));

        final JSONArray approvalUsersArray = new JSONArray();
        // A null user list throws NullPointerException here.
        for (ApprovalUser approvalUser : approvalUsers) {
            approvalUsersArray.put(approvalUser.toJson());
        }
        resultObj.put("approval_users", approvalUsersArray);

        return resultObj;
    }

    /**
     * Writes only the group, the type value and each user's modify form.
     */
    public JSONObject toJsonForModify() throws JSONException {

        final JSONObject resultObj = new JSONObject();
        resultObj.put("group", group);
        resultObj.put("approval_type", approvalType.getValue());

        final JSONArray approvalUsersArray = new JSONArray();
        for (ApprovalUser approvalUser : approvalUsers) {
            approvalUsersArray.put(approvalUser.toJsonForModify());
        }
        resultObj.put("approval_users", approvalUsersArray);

        return resultObj;
    }

}
