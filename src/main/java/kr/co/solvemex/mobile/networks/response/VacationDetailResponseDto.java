/*
 * Models a JSON response describing one leave request and turns its day entries into display text.
 * The top-level wrapper holds a Data payload under the "data" key. Data carries the request's id,
 * status, registration info, used days, comment, replies, a three-stage ApprovalLines object and a
 * list of Detail day entries. Jackson fills every class through its no-arg constructor and
 * setters, and the all-args constructors let code build instances directly. Data.getDetailsText
 * calls each Detail's toString, which reformats the entry's date and adds a time label from
 * getTime, so all formatting happens on the objects Jackson fills.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.DoubleUtil;

/**
 * Wrapper for the whole response body, exposing only the payload read from the "data" key; if the
 * JSON has no such key, getData() returns null.
 */
public class VacationDetailResponseDto {

    @JsonProperty("data")
    private VacationDetailResponseDto.Data data;

    @JsonProperty("data")
    public VacationDetailResponseDto.Data getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(VacationDetailResponseDto.Data data) {
        this.data = data;
    }

    /**
     * Holds three approval stages under the keys first_line, second_line and third_line. Each
     * stage is its own class with the same title/line_users shape, so a change to one stage class
     * does not change the others. A stage missing from the JSON stays null.
     */
    public static class ApprovalLines {

        @JsonProperty("first_line")
        private FirstLine firstLine;
        @JsonProperty("second_line")
        private SecondLine secondLine;
        @JsonProperty("third_line")
        private ThirdLine thirdLine;

        @JsonProperty("first_line")
        public FirstLine getFirstLine() {
            return firstLine;
        }

        @JsonProperty("second_line")
        public SecondLine getSecondLine() {
            return secondLine;
        }

        @JsonProperty("third_line")
        public ThirdLine getThirdLine() {
            return thirdLine;
        }

        @JsonProperty("first_line")
        public void setFirstLine(FirstLine firstLine) {
            this.firstLine = firstLine;
        }

        @JsonProperty("second_line")
        public void setSecondLine(SecondLine secondLine) {
            this.secondLine = secondLine;
        }

        @JsonProperty("third_line")
        public void setThirdLine(ThirdLine thirdLine) {
            this.thirdLine = thirdLine;
        }

        /**
         * Builds the stages in code; Jackson does not use this constructor and goes through the
         * no-arg constructor and setters instead.
         */
        public ApprovalLines(FirstLine firstLine, SecondLine secondLine, ThirdLine thirdLine) {
            super();
            this.firstLine = firstLine;
            this.secondLine = secondLine;
            this.thirdLine = thirdLine;
        }

        public ApprovalLines() {
        }

    }

    /**
     * Payload of one request, holding the header fields, approval stages, day entries and reply
     * list.
     */
    public static class Data {

        @JsonProperty("id")
        private Integer id;
        @JsonProperty("approval_lines")
        private ApprovalLines approvalLines;
        @JsonProperty("regist_date")
        private String registDate;
        @JsonProperty("status")
        private String status;
        @JsonProperty("register")
        private String register;
        /**
         * Starts as an empty list, so a response without this key still gives a usable list; a key
         * with a JSON null value replaces it with null through the setter.
         */
        @JsonProperty("vacation_users")
        private List<String> vacationUsers = new ArrayList<>();
        @JsonProperty("node_name")
        private String nodeName;
        @JsonProperty("type")
        private String type;
        /**
         * Defaults to empty because getDetailsText iterates it directly; it must not be null when
         * that method runs.
         */
        @JsonProperty("details")
        private List<Detail> details = new ArrayList<>();
        /**
         * Kept exactly as the server sends it; nothing here parses it as a number.
         */
        @JsonProperty("used_days")
        private String usedDays;
        @JsonProperty("comment")
        private String comment;
        @JsonProperty("replys")
        private List<String> replys = new ArrayList<>();

        @JsonProperty("approval_lines")
        public ApprovalLines getApprovalLines() {
            return approvalLines;
        }

        @JsonProperty("comment")
        public String getComment() {
            return comment;
        }

        @JsonProperty("details")
        public List<Detail> getDetails() {
            return details;
        }

        /**
         * Builds one line per Detail, in list order, from Detail.toString and joins them with "\n"
         * and no trailing newline. For example, two entries A and B give "A\nB", and an empty list
         * gives "". Each Detail's own preconditions apply here, such as a non-null timeType.
         */
        public String getDetailsText() {
            ArrayList<String> arr = new ArrayList<>();
            for (Detail item : details) {
                arr.add(item.toString());
            }

            return TextUtils.join("\n", arr);
        }

        @JsonProperty("id")
        public Integer getId() {
            return id;
        }

        @JsonProperty("node_name")
        public String getNodeName() {
            return nodeName;
        }

        @JsonProperty("regist_date")
        public String getRegistDate() {
            return registDate;
        }

        @JsonProperty("register")
        public String getRegister() {
            return register;
        }

        @JsonProperty("replys")
        public List<String> getReplys() {
            return replys;
        }

        @JsonProperty("status")
        public String getStatus() {
            return status;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        @JsonProperty("used_days")
        public String getUsedDays() {
            return usedDays;
        }

        @JsonProperty("vacation_users")
        public List<String> getVacationUsers() {
            return vacationUsers;
        }

        @JsonProperty("approval_lines")
        public void setApprovalLines(ApprovalLines approvalLines) {
            this.approvalLines = approvalLines;
        }

        @JsonProperty("comment")
        public void setComment(String comment) {
            this.comment = comment;
        }

        @JsonProperty("details")
        public void setDetails(List<Detail> details) {
            this.details = details;
        }

        @JsonProperty("id")
        public void setId(Integer id) {
            this.id = id;
        }

        @JsonProperty("node_name")
        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        @JsonProperty("regist_date")
        public void setRegistDate(String registDate) {
            this.registDate = registDate;
        }

        @JsonProperty("register")
        public void setRegister(String register) {
            this.register = register;
        }

        @JsonProperty("replys")
        public void setReplys(List<String> replys) {
            this.replys = replys;
        }

        @JsonProperty("status")
        public void setStatus(String status) {
            this.status = status;
        }

        @JsonProperty("type")
        public void setType(String type) {
            this.type = type;
        }

        @JsonProperty("used_days")
        public void setUsedDays(String usedDays) {
            this.usedDays = usedDays;
        }

        @JsonProperty("vacation_users")
        public void setVacationUsers(List<String> vacationUsers) {
            this.vacationUsers = vacationUsers;
        }

        /**
         * Stores every argument as passed, lists included, so a null details list here makes
         * getDetailsText fail later.
         */
        public Data(Integer id, ApprovalLines approvalLines, String registDate, String status, String register, List<String> vacationUsers, String nodeName, String type, List<Detail> details, String usedDays, String comment, List<String> replys) {
            super();
            this.id = id;
            this.approvalLines = approvalLines;
            this.registDate = registDate;
            this.status = status;
            this.register = register;
            this.vacationUsers = vacationUsers;
            this.nodeName = nodeName;
            this.type = type;
            this.details = details;
            this.usedDays = usedDays;
            this.comment = comment;
            this.replys = replys;
        }

        public Data() {
        }

    }

    /**
     * One day of the request, giving its date as "yyyy-MM-dd" text, the leave type title, and
     * whether it covers hours or the whole day.
     */
    public static class Detail {

        @JsonProperty("vacation_date")
        private String vacationDate;
        @JsonProperty("vacation_type_title")
        private String vacationTypeTitle;
        @JsonProperty("time_type")
        private String timeType;
        @JsonProperty("start_time")
        private String startTime;
        @JsonProperty("end_time")
        private String endTime;
        /**
         * Read only on the hourly path of getTime; days is not used by any formatting in this
         * class.
         */
        @JsonProperty("hours")
        private Double hours;
        @JsonProperty("days")
        private Integer days;

        /**
         * Chooses the time label. A timeType equal to "h" in either case gives
         * DoubleUtil.formatHour(hours) followed by a fixed suffix, and every other value falls
         * through to the fixed full-day label. For example, "H" with 2.5 takes the hourly path,
         * while "D" takes the full-day path. timeType must be non-null because equalsIgnoreCase is
         * called on it.
         */
        private String getTime() {
            if (timeType.equalsIgnoreCase("h")) {
                return DoubleUtil.formatHour(hours) + "시간";
            }

            return "종일";
        }

        @JsonProperty("days")
        public Integer getDays() {
            return days;
        }

        @JsonProperty("end_time")
        public String getEndTime() {
            return endTime;
        }

        @JsonProperty("hours")
        public Double getHours() {
            return hours;
        }

        @JsonProperty("start_time")
        public String getStartTime() {
            return startTime;
        }

        @JsonProperty("time_type")
        public String getTimeType() {
            return timeType;
        }

        @JsonProperty("vacation_date")
        public String getVacationDate() {
            return vacationDate;
        }

        @JsonProperty("vacation_type_title")
        public String getVacationTypeTitle() {
            return vacationTypeTitle;
        }

        @JsonProperty("days")
        public void setDays(Integer days) {
            this.days = days;
        }

        @JsonProperty("end_time")
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        @JsonProperty("hours")
        public void setHours(Double hours) {
            this.hours = hours;
        }

        @JsonProperty("start_time")
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        @JsonProperty("time_type")
        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        @JsonProperty("vacation_date")
        public void setVacationDate(String vacationDate) {
            this.vacationDate = vacationDate;
        }

        @JsonProperty("vacation_type_title")
        public void setVacationTypeTitle(String vacationTypeTitle) {
            this.vacationTypeTitle = vacationTypeTitle;
        }


        /**
         * Produces "<date> <time label> / <type title>", with the date first parsed using the
         * "yyyy-MM-dd" pattern and then rewritten by DateUtil with a month/day/weekday pattern.
         * getDetailsText shows this text directly, so a change here changes what the user sees. A
         * null vacationTypeTitle prints as "null" through String.format.
         */
        @Override
        public String toString() {
            return String.format("%s %s / %s", DateUtil.toString(DateUtil.parse(vacationDate, "yyyy-MM-dd"), "M월 dd일(E)"), getTime(), vacationTypeTitle);
        }


        /**
         * Builds a day entry in code; Jackson fills instances through the no-arg constructor and
         * setters.
         */
        public Detail(String vacationDate, String vacationTypeTitle, String timeType, String startTime, String endTime, Double hours, Integer days) {
            super();
            this.vacationDate = vacationDate;
            this.vacationTypeTitle = vacationTypeTitle;
            this.timeType = timeType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.hours = hours;
            this.days = days;
        }

        public Detail() {
        }

    }

    /**
     * First approval stage, holding a title and the users at that stage. lineUsers starts empty so
     * a missing key does not leave it null.
     */
    public static class FirstLine {

        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<String> lineUsers = new ArrayList<>();

        @JsonProperty("line_users")
        public List<String> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<String> lineUsers) {
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public FirstLine(String title, List<String> lineUsers) {
            super();
            this.title = title;
            this.lineUsers = lineUsers;
        }

        public FirstLine() {
        }

    }

    /**
     * Second approval stage, with the same shape and defaults as FirstLine.
     */
    public static class SecondLine {

        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<String> lineUsers = new ArrayList<>();

        @JsonProperty("line_users")
        public List<String> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<String> lineUsers) {
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public SecondLine(String title, List<String> lineUsers) {
            super();
            this.title = title;
            this.lineUsers = lineUsers;
        }

        public SecondLine() {
        }

    }

    /**
     * Third approval stage, with the same shape and defaults as FirstLine.
     */
    public static class ThirdLine {

        @JsonProperty("title")
        private String title;
        @JsonProperty("line_users")
        private List<String> lineUsers = new ArrayList<>();

        @JsonProperty("line_users")
        public List<String> getLineUsers() {
            return lineUsers;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("line_users")
        public void setLineUsers(List<String> lineUsers) {
            this.lineUsers = lineUsers;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        public ThirdLine(String title, List<String> lineUsers) {
            super();
            this.title = title;
            this.lineUsers = lineUsers;
        }


        public ThirdLine() {
        }

    }

    /**
     * Wraps an already built payload; the no-arg constructor below is the one Jackson uses.
     */
    public VacationDetailResponseDto(VacationDetailResponseDto.Data data) {
        super();
        this.data = data;
    }

    public VacationDetailResponseDto() {
    }

}
