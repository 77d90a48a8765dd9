/*
 * Builds the JSON body for a vacation request and is also the type RequestVacationParser reads
 * back from JSON. Data carries form and approval-step IDs, approver entries, a comment, attachment
 * IDs and a polymorphic list of per-date details. DetailTypeD.of and DetailTypeH.of turn a
 * CalendarRequestItem into a whole-day or a part-day entry, and LineUser.of turns an
 * ApprovalLine.User into an approver entry. When Jackson reads the list, the time_type value of
 * each detail picks its subclass, so the code that writes and the code that reads must agree on
 * the D and H codes.
 */
package kr.co.solvemex.mobile.networks.requests.vacation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.util.DateUtil;

/**
 * NON_NULL here applies only to this class's own data property. Data declares no include rule, so
 * its null fields are still written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VacationRequestDto {

    public static class Data {

        /**
         * time_type is both an ordinary field and the type id. EXISTING_PROPERTY stops Jackson
         * from writing a second id, and visible = true keeps the value in timeType after reading.
         * On reading, D selects DetailTypeD and H selects DetailTypeH. Any other value makes
         * Jackson fail, and RequestVacationParser turns that failure into a null result.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "time_type", visible = true)
        @JsonSubTypes({
               @JsonSubTypes.Type(value = DetailTypeD.class, name = "D"),
               @JsonSubTypes.Type(value = DetailTypeH.class, name = "H")})
        public static class Detail {
            @JsonProperty("time_type")
            private String timeType;          // 휴가시간구분 코드	D: 1일, H: 반차
            @JsonProperty("vacation_date")
            private String vacationDate;      // 휴가일자
            @JsonProperty("vacation_type_no")
            private String vacationTypeNo;    // 휴가종류 코드번호


            public String getTimeType() {
                return timeType;
            }

            public String getVacationDate() {
                return vacationDate;
            }

            public String getVacationTypeNo() {
                return vacationTypeNo;
            }

            public void setTimeType(String timeType) {
                this.timeType = timeType;
            }

            public void setVacationDate(String vacationDate) {
                this.vacationDate = vacationDate;
            }

            public void setVacationTypeNo(String vacationTypeNo) {
                this.vacationTypeNo = vacationTypeNo;
            }
        }

        public static class DetailTypeD extends Detail {
            @JsonProperty("days")
            private Integer days;             // 휴가일수

            /**
             * Builds one entry for a single date. days is always 1, whatever the request holds.
             * time_type comes from TimeType.Day, and that value must print as D for a reader to
             * map the entry back to DetailTypeD.
             */
            public static DetailTypeD of(CalendarRequestItem request) {
                final DetailTypeD newDetail = new DetailTypeD();

                newDetail.setVacationTypeNo(request.getVacationTypeNo());
                newDetail.setTimeType(VacationRequestCalendarDto.TimeType.Day.toString());
                newDetail.setVacationDate(request.getVacationDate());
                newDetail.setDays(1);

                return newDetail;
            }

            public Integer getDays() {
                return days;
            }

            public void setDays(Integer days) {
                this.days = days;
            }

        }

        /**
         * Part-day entry that adds the hours taken and the start and end times, held as strings.
         */
        public static class DetailTypeH extends Detail {
            @JsonProperty("end_time")
            private String endTime;           // 종료시간
            @JsonProperty("hours")
            private Double hours;             // 휴가시간
            @JsonProperty("start_time")
            private String startTime;         // 시작시간

            /**
             * Declared to return Detail, so a caller that needs hours or times must cast. It reads
             * the hours and both times from request.getDetailData(), so a null result there throws
             * NullPointerException. TimeType.Half must print as H for the entry to read back as
             * DetailTypeH.
             */
            public static Detail of(CalendarRequestItem request) {
                final DetailTypeH newDetail = new DetailTypeH();

                newDetail.setVacationTypeNo(request.getVacationTypeNo());
                newDetail.setTimeType(VacationRequestCalendarDto.TimeType.Half.toString());
                newDetail.setVacationDate(request.getVacationDate());
                newDetail.setHours(request.getDetailData().getHours());
                // The pattern asks for a 24-hour time with seconds, such as 13:30:00.
                newDetail.setStartTime(DateUtil.toString(request.getDetailData().getStartTime(), "HH:mm:ss"));
                newDetail.setEndTime(DateUtil.toString(request.getDetailData().getEndTime(), "HH:mm:ss"));

                return newDetail;
            }

            public String getEndTime() {
                return endTime;
            }

            public Double getHours() {
                return hours;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setHours(Double hours) {
                this.hours = hours;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * Same approver entry as in VacationCancelRequestDto, except that null fields are left
         * out. Properties are written in the order office_user_no, node_id, approval_type whatever
         * the order of the fields.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonPropertyOrder({"office_user_no", "node_id", "approval_type"})
        public static class LineUser {
            @JsonProperty("approval_type")
            private String approvalType;       // 결재구분
            @JsonProperty("node_id")
            private Long nodeId;               // 결재단계
            @JsonProperty("office_user_no")
            private Long officeUserNo;         // 사용자번호

            // Copies the user number and node number from the approval line user and stores the
            // approval type as given. A null lineUser throws NullPointerException.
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
         * Each list starts empty, so a default-built Data writes [] for any list that was never
         * set. The setters and the all-argument constructor store whatever reference they get,
         * null included.
         */
        @JsonProperty("attached_files")
        private List<Long> attachedFiles = new ArrayList<>( );      // 첨부파일ID
        @JsonProperty("comment")
        private String comment;                                     // 기안내용
        /**
         * Holds DetailTypeD and DetailTypeH entries side by side. The time_type of each entry
         * tells a reader which subclass to build.
         */
        @JsonProperty("details")
        private List<Detail> details = new ArrayList<>( );          // 상세일자
        @JsonProperty("form_id")
        private Long formId;                                        // 양식ID
        @JsonProperty("line_users")
        private List<LineUser> lineUsers = new ArrayList<>( );      // 결재정보
        @JsonProperty("node_id")
        private Long nodeId;                                        // 결재단계

        public Data() {
        }

        public List<Long> getAttachedFiles() {
            return attachedFiles;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Returns the live list, so callers can append details in place.
         */
        public List<Detail> getDetails() {
            return details;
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

        public void setAttachedFiles(List<Long> attachedFiles) {
            this.attachedFiles = attachedFiles;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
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

        /**
         * Stores the given lists by reference without copying them.
         */
        public Data(Long formId, Long nodeId, List<LineUser> lineUsers, String comment, List<Detail> details, List<Long> attachedFiles) {
            this.formId = formId;
            this.nodeId = nodeId;
            this.lineUsers = lineUsers;
            this.comment = comment;
            this.details = details;
            this.attachedFiles = attachedFiles;
        }

    }


    /**
     * Left out of the JSON entirely while it is null, because of the class-level NON_NULL rule.
     */
    @JsonProperty("data")
    private Data data;

    public VacationRequestDto() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public VacationRequestDto(Data data) {
        this.data = data;
    }
}
