/*
 * Serializable value object for one user in a post-approval view list, converted from and to a
 * JSON object with snake_case keys. fromJson and toJson use the same five keys, so an object
 * written by toJson reads back with equal fields. PostApprovalViewUsers calls both for each entry
 * of its user list. All fields are kept as strings, including numbers such as no.
 */
package kr.co.solvemex.mobile.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostApprovalViewUser implements Serializable {

    private String no;
    private String officeUserNo;
    private String nodeName;
    private String position;
    private String userName;

    public PostApprovalViewUser() {}

    /**
     * optString yields an empty string for a missing key, so parsed fields are never null; a null
     * input returns null instead of an object.
     */
    public static PostApprovalViewUser fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        String no = jsonObject.optString("no");
        String officeUserNo = jsonObject.optString("office_user_no");
        String userName = jsonObject.optString("user_name");
        String nodeName = jsonObject.optString("node_name");
        String position = jsonObject.optString("position");

        PostApprovalViewUser users = new PostApprovalViewUser();

        users.setNo(no);
        users.setOfficeUserNo(officeUserNo);
        users.setNodeName(nodeName);
        users.setUserName(userName);
        users.setPosition(position);

        return users;
    }

    public String getNo() {
        return no;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getOfficeUserNo() {
        return officeUserNo;
    }

    public String getPosition() {
        return position;
    }

    public String getUserName() {
        return userName;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setOfficeUserNo(String officeUserNo) {
        this.officeUserNo = officeUserNo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Android's JSONObject.put drops the key when the value is null, so fields never set are left
     * out of the output.
     */
    public JSONObject toJson () throws JSONException {
        JSONObject jsonObject= new JSONObject();
        jsonObject.put("no", no);
        jsonObject.put("office_user_no", officeUserNo);
        jsonObject.put("node_name", nodeName);
        jsonObject.put("position", position);
        jsonObject.put("user_name", userName);

        return jsonObject;
    }
}
