/*
 * Holds one approval-line participant parsed from JSON and writes it back in two shapes: a full
 * object through toJson, and a reduced user, node and change-flag object through toJsonForModify.
 * parse fills every string field from snake_case keys. deepCopy makes a slim copy that carries
 * only userNo and nodeId, with the change flag cleared; these match the identity fields that
 * toJsonForModify writes. isChanged is set only through setChanged, and neither parse nor either
 * constructor touches it, so it stays false until set.
 */
package kr.co.solvemex.mobile.models;

import java.io.Serializable;

import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalUser implements Serializable {
    private String userNo;
    private String approvalUserNo;
    private String userName;
    private String nodeId;
    private String nodeName;
    private String position;
    private String enableDelete;
    private String me;
    private String moveAction;
    /**
     * Starts false and is written only by toJsonForModify, as "Y" when true and "N" otherwise.
     */
    private boolean isChanged = false;



    /**
     * Reads nine keys with optString, so a missing key yields an empty string instead of throwing;
     * obj itself must not be null. isChanged is left at its default of false.
     */
    public static ApprovalUser parse(JSONObject obj){
        ApprovalUser result = new ApprovalUser();
        String userNo = obj.optString("user_no");
        String approvalUserNo = obj.optString("approval_user_no");
        String userName = obj.optString("user_name");
        String nodeId = obj.optString("node_id");
        String nodeName = obj.optString("node_name");
        String position = obj.optString("position");
        String enableDelete = obj.optString("enable_delete");
        String me = obj.optString("me");
        String moveAction = obj.optString("move_action");

        result.setUserNo(userNo);
        result.setApprovalUserNo(approvalUserNo);
        result.setUserName(userName);
        result.setNodeName(nodeName);
        result.setNodeId(nodeId);
        result.setPosition(position);
        result.setEnableDelete(enableDelete);
        result.setMe(me);
        result.setMoveAction(moveAction);

        return result;
    }

    /**
     * Copies only nodeId and userNo. Every other string field stays null in the copy, and
     * isChanged is set to false even though a new object already starts that way.
     */
    public ApprovalUser deepCopy(){
        ApprovalUser copy = new ApprovalUser();
        copy.setNodeId(nodeId);
        copy.setUserNo(userNo);
        copy.setChanged(false);
        return copy;
    }

    public String getApprovalUserNo() {
        return approvalUserNo;
    }

    public String getEnableDelete() {
        return enableDelete;
    }

    public String getMe() {
        return me;
    }

    public String getMoveAction() {
        return moveAction;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getPosition() {
        return position;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNo() {
        return userNo;
    }

    /**
     * Gives a boolean view of the enable_delete string, converted by Util.YN2Boolean.
     */
    public boolean getbEnableDelete(){
        return Util.YN2Boolean(enableDelete);
    }

    public void setApprovalUserNo(String approvalUserNo) {
        this.approvalUserNo = approvalUserNo;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setEnableDelete(String enableDelete) {
        this.enableDelete = enableDelete;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public void setMoveAction(String moveAction) {
        this.moveAction = moveAction;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public ApprovalUser() {

    }

    /**
     * Writes the same snake_case keys that parse reads, except approval_user_no, and does not
     * write isChanged.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("user_no",userNo);
        result.put("user_name",userName);
        result.put("node_id",nodeId);
        result.put("node_name",nodeName);
        result.put("position",position);
        result.put("enable_delete",enableDelete);
        result.put("me",me);
        result.put("move_action",moveAction);
        return result;
    }

    /**
     * Writes user and node identity plus the change flag as a Y/N string; for example, after
     * setChanged(true) the is_changed value is "Y".
     */
    public JSONObject toJsonForModify() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("user_no",userNo);
        result.put("node_id",nodeId);
        result.put("is_changed",isChanged?"Y":"N");
        return result;
    }
    /**
     * Sets every string field except approvalUserNo, which stays null; isChanged stays false.
     */
    public ApprovalUser(String userNo, String userName, String nodeId, String nodeName, String position, String enableDelete, String me, String moveAction) {
        this.userNo = userNo;
        this.userName = userName;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.position = position;
        this.enableDelete = enableDelete;
        this.me = me;
        this.moveAction = moveAction;
    }
}
