/*
 * Jackson model for the vacation form response, filled by VacationGetParser from the response's
 * "data" object. The root holds user and node ids, a user name, an ApprovalLine of first, second
 * and third Line stages (each listing LineUser entries) and a list of UserNode entries. Each class
 * maps snake_case JSON keys to fields through @JsonProperty. Any key with no mapping goes into
 * that class's own additionalProperties map through @JsonAnySetter, and @JsonAnyGetter writes
 * those keys back out as flat siblings. Setters and the with-style methods change the same
 * instance, and the with forms return it so calls can be chained. LineUser keeps its flag fields
 * as raw strings and turns them into booleans only in its getters.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.util.Util;

/**
 * Root object of the form payload, built by Jackson through the no-arg constructor and the
 * annotated setters.
 */
public class VacationGetFormDto {

    @JsonProperty("approval_line")
    private ApprovalLine approvalLine;
    @JsonProperty("form_no")
    private Long formNo;
    @JsonProperty("node_id")
    private Long nodeId;
    @JsonProperty("office_user_no")
    private Long officeUserNo;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("user_nodes")
    private List<UserNode> userNodes = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("approval_line")
    public ApprovalLine getApprovalLine() {
        return approvalLine;
    }

    @JsonProperty("form_no")
    public Long getFormNo() {
        return formNo;
    }

    @JsonProperty("node_id")
    public Long getNodeId() {
        return nodeId;
    }

    @JsonProperty("office_user_no")
    public Long getOfficeUserNo() {
        return officeUserNo;
    }

    @JsonProperty("user_name")
    public String getUserName() {
        return userName;
    }

    @JsonProperty("user_nodes")
    public List<UserNode> getUserNodes() {
        return userNodes;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("approval_line")
    public void setApprovalLine(ApprovalLine approvalLine) {
        this.approvalLine = approvalLine;
    }

    @JsonProperty("form_no")
    public void setFormNo(Long formNo) {
        this.formNo = formNo;
    }

    @JsonProperty("node_id")
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    @JsonProperty("office_user_no")
    public void setOfficeUserNo(Long officeUserNo) {
        this.officeUserNo = officeUserNo;
    }

    @JsonProperty("user_name")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonProperty("user_nodes")
    public void setUserNodes(List<UserNode> userNodes) {
        this.userNodes = userNodes;
    }

    /**
     * Same effect as setAdditionalProperty but returns this, so builders can chain calls, e.g. new
     * VacationGetFormDto().withFormNo(1L).withUserName("a") leaves both fields set on one
     * instance.
     */
    public VacationGetFormDto withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    public VacationGetFormDto withApprovalLine(ApprovalLine approvalLine) {
        this.approvalLine = approvalLine;
        return this;
    }

    public VacationGetFormDto withFormNo(Long formNo) {
        this.formNo = formNo;
        return this;
    }

    public VacationGetFormDto withNodeId(Long nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public VacationGetFormDto withOfficeUserNo(Long officeUserNo) {
        this.officeUserNo = officeUserNo;
        return this;
    }

    public VacationGetFormDto withUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public VacationGetFormDto withUserNodes(List<UserNode> userNodes) {
        this.userNodes = userNodes;
        return this;
    }

    /**
     * Three fixed approval stages. A stage whose key is absent stays null, because none of them
     * has a default.
     */
    public static class ApprovalLine {

        @JsonProperty("first_line")
        private Line firstLine;
        @JsonProperty("second_line")
        private Line secondLine;
        @JsonProperty("third_line")
        private Line thirdLine;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("first_line")
        public Line getFirstLine() {
            return firstLine;
        }

        @JsonProperty("second_line")
        public Line getSecondLine() {
            return secondLine;
        }

        @JsonProperty("third_line")
        public Line getThirdLine() {
            return thirdLine;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("first_line")
        public void setFirstLine(Line firstLine) {
            this.firstLine = firstLine;
        }

        @JsonProperty("second_line")
        public void setSecondLine(Line secondLine) {
            this.secondLine = secondLine;
        }

        @JsonProperty("third_line")
        public void setThirdLine(Line thirdLine) {
            this.thirdLine = thirdLine;
        }

        public ApprovalLine withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public ApprovalLine withFirstLine(Line firstLine) {
            this.firstLine = firstLine;
            return this;
        }

        public ApprovalLine withSecondLine(Line secondLine) {
            this.secondLine = secondLine;
            return this;
        }

        public ApprovalLine withThirdLine(Line thirdLine) {
            this.thirdLine = thirdLine;
            return this;
        }

    }

    /**
     * One approval stage, holding a type code, a title and the users in that stage.
     */
    public static class Line {

        @JsonProperty("approval_type")
        private String approvalType;
        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<LineUser> lineUsers = new ArrayList<LineUser>();
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("approval_type")
        public String getApprovalType() {
            return approvalType;
        }

        @JsonProperty("line_users")
        public List<LineUser> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("approval_type")
        public void setApprovalType(String approvalType) {
            this.approvalType = approvalType;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<LineUser> lineUsers) {
            // Stores the caller's list reference itself, so later changes to that list show up
            // here.
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public Line withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public Line withApprovalType(String approvalType) {
            this.approvalType = approvalType;
            return this;
        }

        public Line withLineUsers(List<LineUser> lineUsers) {
            this.lineUsers = lineUsers;
            return this;
        }

        public Line withTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * One approver entry within a Line.
     */
    public static class LineUser {

        @JsonProperty("approval_type")
        private String approvalType;
        @JsonProperty("delete_action")
        private String deleteAction;
        @JsonProperty("is_invalid")
        private String isInvalid;
        @JsonProperty("me")
        private String me;
        /**
         * Held as Integer, unlike the root's Long ids, so a JSON number beyond the int range makes
         * Jackson fail the whole read, which VacationGetParser turns into null.
         */
        @JsonProperty("node_id")
        private Integer nodeId;
        @JsonProperty("office_user_no")
        private Integer officeUserNo;
        @JsonProperty("user_name")
        private String userName;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("approval_type")
        public String getApprovalType() {
            return approvalType;
        }

        @JsonProperty("delete_action")
        public Boolean getDeleteAction() {
            return Util.YN2Boolean(deleteAction);
        }

        @JsonProperty("is_invalid")
        public Boolean getIsInvalid() {
            return Util.YN2Boolean(isInvalid);
        }

        /**
         * Has no annotation, but Jackson still pairs getMe with the "me" field, so serialization
         * emits this primitive boolean.
         */
        public boolean getMe() {
            return Util.YN2Boolean(me);
        }

        @JsonProperty("node_id")
        public Integer getNodeId() {
            return nodeId;
        }

        @JsonProperty("office_user_no")
        public Integer getOfficeUserNo() {
            return officeUserNo;
        }

        @JsonProperty("user_name")
        public String getUserName() {
            return userName;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("approval_type")
        public void setApprovalType(String approvalType) {
            this.approvalType = approvalType;
        }

        @JsonProperty("node_id")
        public void setNodeId(Integer nodeId) {
            this.nodeId = nodeId;
        }

        @JsonProperty("office_user_no")
        public void setOfficeUserNo(Integer officeUserNo) {
            this.officeUserNo = officeUserNo;
        }

        @JsonProperty("user_name")
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public LineUser withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public LineUser withApprovalType(String approvalType) {
            this.approvalType = approvalType;
            return this;
        }

        public LineUser withNodeId(Integer nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public LineUser withOfficeUserNo(Integer officeUserNo) {
            this.officeUserNo = officeUserNo;
            return this;
        }

        public LineUser withUserName(String userName) {
            this.userName = userName;
            return this;
        }

    }

    /**
     * A named node id. The root's userNodes list holds these.
     */
    public static class UserNode {

        @JsonProperty("name")
        private String name;
        @JsonProperty("node_id")
        private Integer nodeId;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("node_id")
        public Integer getNodeId() {
            return nodeId;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("node_id")
        public void setNodeId(Integer nodeId) {
            this.nodeId = nodeId;
        }

        public UserNode withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public UserNode withName(String name) {
            this.name = name;
            return this;
        }

        public UserNode withNodeId(Integer nodeId) {
            this.nodeId = nodeId;
            return this;
        }

    }

    /**
     * Same keys as Line, but "line_users" is an untyped list defaulting to null, so its JSON
     * objects come out as Jackson's generic maps, not LineUser instances.
     */
    public static class ThirdLine {

        @JsonProperty("approval_type")
        private String approvalType;
        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<Object> lineUsers = null;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("approval_type")
        public String getApprovalType() {
            return approvalType;
        }

        @JsonProperty("line_users")
        public List<Object> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("approval_type")
        public void setApprovalType(String approvalType) {
            this.approvalType = approvalType;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<Object> lineUsers) {
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public ThirdLine withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public ThirdLine withApprovalType(String approvalType) {
            this.approvalType = approvalType;
            return this;
        }

        public ThirdLine withLineUsers(List<Object> lineUsers) {
            this.lineUsers = lineUsers;
            return this;
        }

        public ThirdLine withTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * Shaped exactly like ThirdLine: untyped line_users defaulting to null, plus the same
     * any-property map.
     */
    public static class SecondLine {

        @JsonProperty("approval_type")
        private String approvalType;
        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<Object> lineUsers = null;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonProperty("approval_type")
        public String getApprovalType() {
            return approvalType;
        }

        @JsonProperty("line_users")
        public List<Object> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        @JsonProperty("approval_type")
        public void setApprovalType(String approvalType) {
            this.approvalType = approvalType;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<Object> lineUsers) {
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public SecondLine withAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
            return this;
        }

        public SecondLine withApprovalType(String approvalType) {
            this.approvalType = approvalType;
            return this;
        }

        public SecondLine withLineUsers(List<Object> lineUsers) {
            this.lineUsers = lineUsers;
            return this;
        }

        public SecondLine withTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
