/*
 * Builds the JSON body for a vacation cancellation. Data carries the form ID, the approval step,
 * the approver entries, a comment, the vacation request detail numbers and the attachment IDs.
 * Callers fill Data through its setters or its all-argument constructor, make approver entries
 * from ApprovalLine.User with LineUser.of, and wrap Data in VacationCancelRequestDto so Jackson
 * writes it under the "data" key. The snake_case JSON names come from @JsonProperty on the private
 * fields, so renaming a Java field leaves the wire format unchanged.
 */
package kr.co.solvemex.mobile.networks.requests.vacation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.ApprovalLine;

public class VacationCancelRequestDto {

    public static class Data {
        /**
         * Unlike the LineUser in VacationRequestDto, this class has no NON_NULL rule, so a null
         * field is written as JSON null.
         */
        public static class LineUser {
            @JsonProperty("approval_type")
            private String approvalType;       // 결재구분
            @JsonProperty("node_id")
            private Long nodeId;               // 결재단계
            @JsonProperty("office_user_no")
            private Long officeUserNo;         // 사용자번호

            /**
             * Copies the user number and node number from the approval line user and stores
             * approvalType as given. A null lineUser throws NullPointerException.
             */
            public static LineUser of(String approvalType, ApprovalLine.User lineUser) {
                final LineUser newLineUser = new LineUser( );

                newLineUser.setApprovalType( approvalType );
                newLineUser.setOfficeUserNo( lineUser.lUserNum );
                newLineUser.setNodeId( lineUser.lNodeNum );

                return newLineUser;
            }

            public String getApprovalType() {
                return approvalType;
            }

            public Long getNodeId() {
                return nodeId;
            }

            public Long getOfficeUserNo() {
                return officeUserNo;
            }

            public void setApprovalType(String approvalType) {
                this.approvalType = approvalType;
            }

            public void setNodeId(Long nodeId) {
                this.nodeId = nodeId;
            }

            public void setOfficeUserNo(Long officeUserNo) {
                this.officeUserNo = officeUserNo;
            }
        }

        /**
         * Each list starts empty, so a Data made with the no-arg constructor writes [] rather than
         * null. The setters and the all-argument constructor replace the reference, and a null
         * passed there is written as null.
         */
        @JsonProperty("attached_files")
        private List<Long> attachedFiles = new ArrayList<>( );    // 첨부파일ID
        @JsonProperty("comment")
        private String comment;                                   // 기안내용
        @JsonProperty("form_id")
        private Long formId;                                      // 양식ID
        @JsonProperty("line_users")
        private List<LineUser> lineUsers = new ArrayList<>( );
        @JsonProperty("node_id")
        private Long nodeId;                                      // 결재단계
        @JsonProperty("vacation_request_detail_nos")
        private List<Long> vacationRequestDetailNos = new ArrayList<>( );

        public Data() {
        }

        /**
         * Returns the live list, so callers can add entries in place without calling a setter.
         */
        public List<Long> getAttachedFiles() {
            return attachedFiles;
        }

        public String getComment() {
            return comment;
        }

        public Long getFormId() {
            return formId;
        }

        public List<LineUser> getLineUsers() {
            return lineUsers;
        }

        public Long getNodeId() {
            return nodeId;
        }

        public List<Long> getVacationRequestDetailNos() {
            return vacationRequestDetailNos;
        }

        public void setAttachedFiles(List<Long> attachedFiles) {
            this.attachedFiles = attachedFiles;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFormId(Long formId) {
            this.formId = formId;
        }

        public void setLineUsers(List<LineUser> lineUsers) {
            this.lineUsers = lineUsers;
        }

        public void setNodeId(Long nodeId) {
            this.nodeId = nodeId;
        }

        public void setVacationRequestDetailNos(List<Long> vacationRequestDetailNos) {
            this.vacationRequestDetailNos = vacationRequestDetailNos;
        }

        /**
         * Stores the given lists by reference without copying them, so later changes the caller
         * makes show up in this object.
         */
        public Data(Long formId, Long nodeId, List<LineUser> lineUsers, String comment, List<Long> vacationRequestDetailNos, List<Long> attachedFiles) {
            this.formId = formId;
            this.nodeId = nodeId;
            this.lineUsers = lineUsers;
            this.comment = comment;
            this.vacationRequestDetailNos = vacationRequestDetailNos;
            this.attachedFiles = attachedFiles;
        }

    }

    @JsonProperty("data")
    private Data data;

    public VacationCancelRequestDto() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public VacationCancelRequestDto(Data data) {
        this.data = data;
    }
}
