package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.networks.response.VacationGetFormDto;

/**
 * Models one approval line: a titled group of users with an approval type and a user limit. The
 * two of factories convert a line, and the users on it, from a VacationGetFormDto form into these
 * types. removeUserBy drops one user by number.
 */
public class ApprovalLine {
    public int iLimitUser;
    public List<User> users;
    public String sLine;
    public String sTitle;
    public String sApproveType;

    /**
     * users starts out empty, so a new line can take users at once.
     */
    public ApprovalLine() {
        users = new ArrayList<>();
    }

    public static class User {
        public String sUserName;
        public long lUserNum;
        public long lNodeNum;
        public String sNodeName;
        public String sPosition;
        public String sCheckIconType;
        public String sApproveStatus;
        public int iApproveStatusNum;
        public boolean bIsEditable;
        public boolean bIsLastTurn;
        public boolean bCanDelete = true;
        public int iApproveTurn;
        public long lLineNum;
        public boolean isMe;
        public long officeNo;

        public static User of(VacationGetFormDto.LineUser lineUser) {
            User result = new User();
            // Both ids pass through intValue before being stored as a long, so only their int
            // value is kept. Fields not set here keep their defaults, apart from bCanDelete, which
            // is overwritten.
            result.lUserNum = lineUser.getOfficeUserNo().intValue();
            result.bCanDelete = lineUser.getDeleteAction();
            result.sUserName = lineUser.getUserName();
            result.lNodeNum = lineUser.getNodeId().intValue();
            result.isMe = lineUser.getMe();
            return result;
        }
    }

    public static ApprovalLine of(VacationGetFormDto.Line line) {
        ApprovalLine result = new ApprovalLine();
        result.sLine = "";
        // This is Integer.MAX_VALUE, so lines built from the vacation form have no practical cap
        // on users.
        result.iLimitUser = 2147483647;
        result.sTitle = line.getTitle();
        result.sApproveType = line.getApprovalType();
        result.users = new ArrayList<>();

        for (VacationGetFormDto.LineUser lineUser: line.getLineUsers()) {
            result.users.add(User.of(lineUser));
        }

        return result;
    }

    /**
     * Matches on lUserNum, not on the User officeNo field, and removes only the first match. If no
     * user matches, target stays null, and remove(null) leaves a list with no null entries
     * unchanged.
     */
    public void removeUserBy(long officeNo) {
        User target = null;

        for (User user : users) {
            if (user.lUserNum == officeNo) {
                target = user;
                break;
            }
        }

        users.remove(target);
    }
}
