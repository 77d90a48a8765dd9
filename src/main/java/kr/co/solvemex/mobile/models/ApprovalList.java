package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of approval list items along with the check action allowed on it.
 * iCheckActionType and lEndIndex both start at -1.
 */
public class ApprovalList {

    public static final int NO_ACTION = -1;

    public static final int ALL_ACTION = 0;
    public static final int CONFIRM_ACTION = 1;
    public static final int APPROVAL_ACTION = 2;

    public int iCheckActionType = NO_ACTION;
    public long lEndIndex = -1;
    public List<ApprovalListItem> approvalListItemList = new ArrayList<ApprovalListItem>();
}
