/*
 * Static helpers for the approval lines held in UniversalLines. Some set button visibility and
 * enablement from flags on a UniversalLine or ApprovalUser, and three build the chip-like
 * TextViews for a row of users. modifyLine replaces the users of the matching group and keeps the
 * caller's list of inserted user numbers in step, while newUser turns a Contact into an
 * ApprovalUser and places it, creating a line when needed; both change the passed objects in
 * place.
 */
package kr.co.solvemex.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.models.UniversalLines;

import me.grantland.widget.AutofitTextView;

public class UniversalUIFactory {

    public static void setAddButtonOptions(UniversalLine line, View addButton) {
        // 부서가 그룹버튼이 추가가 되냐 안되냐 선택 방식에 따라 추가 그룹버튼 추가 유무
        if (Util.YN2Boolean(line.getGroupDisabled())) {
            // INVISIBLE hides the button but keeps its space, so the row layout does not shift.
            addButton.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        // Type E hides the button even when the group flag allows it, since this check runs last.
        if (line.getApprovalType() == ApprovalType.E) {
            addButton.setVisibility(View.INVISIBLE);
        }
    }

    // 결재선 그룹 중 하나의 경로에 대한 결재선 그룹 변경 버튼 설정
    public static void setSpinnerOptions(UniversalLine line, View spinner) {
        // 결재선 그룹 변경 버튼
        spinner.setEnabled(line.isCanChangeTypeAction());
    }

    /**
     * Disabled chip: autofit text on a flat grey background at full row height, padded by dp6
     * horizontally and dp7 vertically with dp10 to its right, the same spacing the other two
     * factories use.
     */
    public static TextView createDisabledUserTextView(Context context, String s) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new AutofitTextView(context);
        textView.setText(s);
        textView.setSingleLine(true);

        int hPadding = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        int vPadding = context.getResources().getDimensionPixelSize(R.dimen.dp7);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp10);

        // 결재선 미사용
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);

        params.rightMargin = rightMargin;
        textView.setBackgroundColor(Color.parseColor("#eaeaea"));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Plain TextView sized to its text, with no background.
     */
    public static TextView createFinanceTextView(Context context, String s){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setSingleLine(true);

        int hPadding = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        int vPadding = context.getResources().getDimensionPixelSize(R.dimen.dp7);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp10);
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        params.rightMargin = rightMargin;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Like the disabled chip but drawn on the approval_draggable_view background.
     */
    public static TextView createUserTextView(Context context, String s){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new AutofitTextView(context);
        textView.setBackgroundResource(R.drawable.approval_draggable_view);
        textView.setText(s);
        textView.setSingleLine(true);

        int hPadding = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        int vPadding = context.getResources().getDimensionPixelSize(R.dimen.dp7);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp10);
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        params.rightMargin = rightMargin;
        textView.setLayoutParams(params);
        return textView;
    }

    // approvalUser가 속한 결재경로를 전달하면 UniversalLines를 변경
    public static void modifyLine(UniversalLines lines, ArrayList<String> alreadyInsertedUserNumbers, UniversalLine line) {
        // 결재선 그룹 유무
        int existLinePerson = 0;
        // Nothing changes when no stored line shares line's group; existLinePerson ends as the
        // index of the first match, so groups 1, 2, 3 with line group 2 stop the loop at index 1.
        boolean exist = false;

        for (UniversalLine exitLine : lines.getData()) {
            // getGroup() must be non-null on stored lines, since equals is called on it.
            if (exitLine.getGroup().equals(line.getGroup())) {
                exist = true;
                break;
            }
            ++existLinePerson;
        }
        if (exist) {
            // 기존 데이터 지우기
            removeUserNumberToWholeUsers(alreadyInsertedUserNumbers, lines.getData().get(existLinePerson).getApprovalUsers());
            // The stored list is cleared before the new users are read, so line's user list must
            // be a different object from the stored one.
            lines.getData().get(existLinePerson).getApprovalUsers().clear();
            // 새로운 데이터 넣기
            // 결재선경로의 결재라인이 0명이면 layout 제거
            if (line.getApprovalUsers().size() < 1) {
                lines.removeLine(line);
            } else {
                // New numbers are appended to the shared list after the old ones were removed.
                addUserNumberToWholeUsers(alreadyInsertedUserNumbers, line.getApprovalUsers());
                lines.getData().get(existLinePerson).setApprovalUsers(line.getApprovalUsers());
            }
        }
    }

    private static void addUserNumberToWholeUsers(ArrayList<String> alreadyInsertedUserNumbers, List<ApprovalUser> users) {
        for (ApprovalUser item : users) {
            // Appends without a duplicate check, so a number may appear more than once.
            alreadyInsertedUserNumbers.add(item.getUserNo());
        }
    }

    private static void removeUserNumberToWholeUsers(ArrayList<String> alreadyInsertedUserNumbers, List<ApprovalUser> users) {
        for (ApprovalUser item : users) {
            // Removes one occurrence per user; a number absent from the list leaves it unchanged.
            alreadyInsertedUserNumbers.remove(item.getUserNo());
        }
    }

    /**
     * 유니버셜 구조에서 새 결재자 추가하고 적절한 위치에 넣어줌
     *
     * @param approvalType 결재자 구분
     * @param contact      추가할 결재자
     * @param approvalPath 유니버셜 데이터 구조
     * @return 추가된 결재자
     */
    public static ApprovalUser newUser(ApprovalType approvalType, Contact contact, UniversalLines approvalPath) {

        // contact.nodeName must be non-null; an empty node name falls back to the company name.
        String nodeName;
        if (!contact.nodeName.isEmpty()) {
            nodeName = contact.nodeName;
        } else {
            nodeName = contact.company;
        }

        final ApprovalUser user = new ApprovalUser();
        user.setUserName(contact.name);
        user.setNodeName(nodeName);
        user.setPosition(contact.companyTitle);
        // The contact's number and node id are stored as strings via String.valueOf.
        user.setUserNo(String.valueOf(contact.no));
        user.setNodeId(String.valueOf(contact.nodeId));
        user.setEnableDelete("Y");
        user.setMoveAction("Y");
        user.setChanged(true);

        // Type E users go to the line returned by getFinanceLine and type F users to getRefLine: a
        // missing line is created with this user, a non-empty one gets the user appended, and an
        // existing empty one falls through to be replaced below.
        if (approvalType == ApprovalType.E) {
            if (approvalPath.getFinanceLine() == null) {
                ArrayList<ApprovalUser> collection = new ArrayList<>();
                collection.add(user);
                // A new line takes the group number after the current last one, e.g. 4 when
                // getLastGroupIndex returns 3.
                UniversalLine universalLine = new UniversalLine(approvalType, approvalType.getTitle(), approvalPath.getLastGroupIndex() + 1, "N", collection);
                universalLine.setGroupMoveAction(true);
                universalLine.setCanChangeTypeAction(true);
                approvalPath.setFinanceLine(universalLine);
                approvalPath.restoreRefLine();

                return user;
            } else if (!approvalPath.getFinanceLine().isEmpty()) {
                approvalPath.getFinanceLine().getApprovalUsers().add(user);
                approvalPath.restoreRefLine();

                return user;
            }
        } else if (approvalType == ApprovalType.F) {
            if (approvalPath.getRefLine() == null) {
                ArrayList<ApprovalUser> collection = new ArrayList<>();
                collection.add(user);
                // Unlike the other new lines, this one is built without setGroupMoveAction or
                // setCanChangeTypeAction.
                approvalPath.setRefLine(new UniversalLine(approvalType, approvalType.getTitle(), approvalPath.getLastGroupIndex() + 1, "N", collection));
                approvalPath.restoreRefLine();

                return user;
            } else if (!approvalPath.getRefLine().isEmpty()) {
                approvalPath.getRefLine().getApprovalUsers().add(user);
                approvalPath.restoreRefLine();

                return user;
            }
        }

        // Reached for any other type, or for an E or F line that exists but is empty; the set
        // calls replace that empty line, while other types are added as a new group.
        ArrayList<ApprovalUser> collection = new ArrayList<>();
        collection.add(user);
        UniversalLine universalLine = new UniversalLine(approvalType, approvalType.getTitle(), approvalPath.getLastGroupIndex() + 1, "N", collection);
        universalLine.setGroupMoveAction(true);
        universalLine.setCanChangeTypeAction(true);

        if (approvalType == ApprovalType.E) {
            approvalPath.setFinanceLine(universalLine);
        } else if (approvalType == ApprovalType.F) {
            approvalPath.setRefLine(universalLine);
        } else {
            approvalPath.add(universalLine);
        }

        // Every path in this method calls restoreRefLine before returning the user.
        approvalPath.restoreRefLine();

        return user;
    }

    public static void setDeleteButtonOptions(ApprovalUser user, View deleteButton){
        // The button is enabled and VISIBLE only when getbEnableDelete is true; otherwise it is
        // GONE and takes no space.
        deleteButton.setEnabled(user.getbEnableDelete());
        if(user.getbEnableDelete()){
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }
    }
}
