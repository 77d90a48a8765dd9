package kr.co.solvemex.mobile.models;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a document's list of post-view users from a JSON object. parse reads document_no, then
 * passes each entry of post_view_user_list to PostApprovalViewUsers.parse. Any exception on the
 * way returns null instead of a partly filled object.
 */
public class ApprovalPostApproveUser {
    public long lDocumentNum;
    public List<PostApprovalViewUsers> postApprovalViewUsers;

    public static ApprovalPostApproveUser parse(JSONObject json) {
        try {
            ApprovalPostApproveUser postApprovalViewUser = new ApprovalPostApproveUser();
            // optString yields a string, and NumberUtils.toLong gives -1 when that string is
            // absent or not a number.
            postApprovalViewUser.lDocumentNum = NumberUtils.toLong(json.optString("document_no"), -1L);

            // getJSONArray throws when the key is missing or does not hold an array; the catch
            // below turns that into null.
            JSONArray postViewUserArray = json.getJSONArray("post_view_user_list");
            int postViewUserCount = postViewUserArray.length();

            for (int i = 0; i < postViewUserCount; ++i) {
                // The list is created on the first entry, so an empty array leaves
                // postApprovalViewUsers null rather than an empty list.
                if (postApprovalViewUser.postApprovalViewUsers == null)
                    postApprovalViewUser.postApprovalViewUsers = new ArrayList<>();

                postApprovalViewUser.postApprovalViewUsers.add(PostApprovalViewUsers.parse(postViewUserArray.getJSONObject(i)));
            }

            return postApprovalViewUser;
        } catch (Exception e) {
            return null;
        }
    }
}
