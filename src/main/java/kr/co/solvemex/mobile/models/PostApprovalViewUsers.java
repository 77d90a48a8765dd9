/*
 * Serializable group of post-approval users with an approval type and a title, parsed from and
 * written to JSON. parse reads approval_type through ApprovalType.fromString, copies the title
 * onto that approval type and onto this object, then builds each user with
 * PostApprovalViewUser.fromJson. toJson writes the type's getValue, the title and an
 * approval_users array built from each user's toJson.
 */
package kr.co.solvemex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostApprovalViewUsers implements Serializable {
    private ApprovalType approvalType;
    private String title;
    /**
     * Starts empty, so toJson emits an empty array when no users were added.
     */
    private List<PostApprovalViewUser> approvalUsers = new ArrayList<>();

    public PostApprovalViewUsers() {}

    /**
     * approval_users is required: getJSONArray throws JSONException when it is missing or not an
     * array, and getJSONObject throws when an element is not an object. A null input returns null.
     */
    public static PostApprovalViewUsers parse(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null) {
            return null;
        }

        ApprovalType approvalType = ApprovalType.fromString(jsonObject.optString("approval_type"));
        String title = jsonObject.optString("title");
        approvalType.setTitle(title);
        JSONArray approvalUsers = jsonObject.getJSONArray("approval_users");

        PostApprovalViewUsers users = new PostApprovalViewUsers();

        users.setApprovalType(approvalType);
        users.setTitle(title);

        for (int ii=0; ii < approvalUsers.length(); ii++) {
            if(users.approvalUsers == null) {
                users.approvalUsers = new ArrayList<>();
            }

            JSONObject jsonObject1 = approvalUsers.getJSONObject(ii);
            users.approvalUsers.add(PostApprovalViewUser.fromJson(jsonObject1));
        }

        return users;

    }

    public ApprovalType getApprovalType() {
        return approvalType;
    }

    public List<PostApprovalViewUser> getApprovalUsers() {
        return approvalUsers;
    }

    public String getTitle() {
        return title;
    }

    public void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    public void setApprovalUsers(List<PostApprovalViewUser> approvalUsers) {
        this.approvalUsers = approvalUsers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Needs a non-null approvalType and user list, since both are dereferenced.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("approval_type", approvalType.getValue());
        jsonObject.put("title", title);

        JSONArray jsonArray = new JSONArray();
        for (PostApprovalViewUser approvalUser : approvalUsers) {
            jsonArray.put(approvalUser.toJson());
        }

        jsonObject.put("approval_users", jsonArray);

        return jsonObject;
    }
}
