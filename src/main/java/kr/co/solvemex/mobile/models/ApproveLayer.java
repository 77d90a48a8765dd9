/*
 * Plain data holder for one approval layer of a document: its numbers, title, action URL,
 * participating ApprovalUser list, whether it is the current user's turn, and the available
 * actions.
 */
package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.List;

public class ApproveLayer {
    public long lApprovalNum;
    public long lDocumentNum;
    public String sActionMethodUrl;
    public String sLayerTitle;
    /**
     * Unlike actionList, this field is not initialized here, so it is null until assigned.
     */
    public ArrayList<ApprovalUser> approvalUsers;
    public boolean bIsMyApproveTurn;
    public boolean isUniversal = false;
    public List<Action> actionList = new ArrayList<>();

    public static class Action{
        public int iApprovalStatus;
        public String sApprovalText;
        public String sMessage;
        public boolean bIsExistMsgBox;
    }
}
