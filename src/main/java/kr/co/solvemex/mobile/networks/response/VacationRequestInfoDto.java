/*
 * Turns the vacation-request info JSON into a plain object holding remaining days per type, the
 * vacation types the user can pick, a maximum time range and two summary strings as sent by the
 * server. fromJson walks the two required arrays and parses each element with RemainDay.parseFrom
 * or UsableType.parseFrom, then reads the scalar fields. RemainDay parsing is strict and throws
 * JSONException when a key is missing. UsableType parsing fills in defaults for missing keys, so a
 * usable type with missing keys still yields an entry.
 */
package kr.co.solvemex.mobile.networks.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationRequestInfoDto {
    /**
     * One remaining-days entry for a vacation type; parseFrom builds it with the no-argument
     * constructor and the setters.
     */
    public static class RemainDay {
        private Integer typeNo;
        private String typeTitle;
        private String category;
        private Double remainDays;

        public RemainDay(Integer typeNo, String typeTitle, String category, Double remainDays) {
            this.typeNo = typeNo;
            this.typeTitle = typeTitle;
            this.category = category;
            this.remainDays = remainDays;
        }

        public static RemainDay parseFrom(String json) throws JSONException {
            return RemainDay.parseFrom(new JSONObject(json));
        }
        /**
         * Uses the org.json getters, so a missing or non-numeric type_no or remain_days, or a
         * missing type_title or category, throws JSONException and aborts the whole fromJson call.
         */
        public static RemainDay parseFrom(JSONObject jsonObject) throws JSONException {
            RemainDay remainDay = new RemainDay();
            remainDay.setTypeNo(jsonObject.getInt("type_no"));
            remainDay.setTypeTitle(jsonObject.getString("type_title"));
            remainDay.setCategory(jsonObject.getString("category"));
            remainDay.setRemainDays(jsonObject.getDouble("remain_days"));
            return remainDay;
        }

        public RemainDay() {

        }

        public String getCategory() {
            return category;
        }

        public Double getRemainDays() {
            return remainDays;
        }

        public Integer getTypeNo() {
            return typeNo;
        }

        public String getTypeTitle() {
            return typeTitle;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setRemainDays(Double remainDays) {
            this.remainDays = remainDays;
        }

        public void setTypeNo(Integer typeNo) {
            this.typeNo = typeNo;
        }

        public void setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
        }
    }

    /**
     * A vacation type the user may pick, with whether a time range is allowed and the time-of-day
     * unit used for that range.
     */
    public static class UsableType {
        private Long typeNo;
        private String typeTitle;
        private boolean allowTimeRangeFlag;
        private Date timeRangeUnit;

        public UsableType() {
        }

        public UsableType(Long typeNo, String typeTitle, boolean allowTimeRangeFlag, Date timeRangeUnit) {
            this.typeNo = typeNo;
            this.typeTitle = typeTitle;
            this.allowTimeRangeFlag = allowTimeRangeFlag;
            this.timeRangeUnit = timeRangeUnit;
        }

        public static UsableType parseFrom(String json) throws JSONException {
            return UsableType.parseFrom(new JSONObject(json));
        }

        /**
         * Never throws: missing keys fall back to -1 for type_no and to the empty string for the
         * text fields, and those empty strings are what Util.YN2Boolean and DateUtil.parse then
         * receive.
         */
        public static UsableType parseFrom(JSONObject jsonObject) {
            UsableType usableType = new UsableType();
            usableType.setTypeNo(jsonObject.optLong("type_no", -1));
            usableType.setTypeTitle(jsonObject.optString("type_title", ""));
            usableType.setAllowTimeRangeFlag(Util.YN2Boolean(jsonObject.optString("allow_time_range_flag", "")));
            // The unit is stored as a Date parsed with the HH:mm:ss pattern, so only its
            // time-of-day fields carry meaning.
            usableType.setTimeRangeUnit(DateUtil.parse(jsonObject.optString("time_range_unit", ""), "HH:mm:ss"));
            return usableType;
        }

        public boolean getAllowTimeRangeFlag() {
            return allowTimeRangeFlag;
        }

        public Date getTimeRangeUnit() {
            return timeRangeUnit;
        }

        public Long getTypeNo() {
            return typeNo;
        }

        public String getTypeTitle() {
            return typeTitle;
        }

        /**
         * Reads the hour field of the parsed unit: "00:30:00" has hour 0 and returns true, while
         * "04:00:00" has hour 4 and returns false. The unit must be non-null here, since getHours
         * is called on it directly.
         */
        public boolean isNotHourType() {
            return this.getTimeRangeUnit().getHours() == 0;
        }

        public void setAllowTimeRangeFlag(boolean allowTimeRangeFlag) {
            this.allowTimeRangeFlag = allowTimeRangeFlag;
        }

        public void setTimeRangeUnit(Date timeRangeUnit) {
            this.timeRangeUnit = timeRangeUnit;
        }

        public void setTypeNo(Long typeNo) {
            this.typeNo = typeNo;
        }

        public void setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
        }
    }

    /**
     * Upper bound for a time-range request, read from max_time_range by fromJson.
     */
    private Date maxTimeRange;
    private List<RemainDay> remainDaysList;
    /**
     * remainDaysSum and remainDaysText keep the strings the server sent; they are not computed
     * from remainDaysList.
     */
    private String remainDaysSum;
    private String remainDaysText;
    private List<UsableType> usableTypes;

    /**
     * Both lists start empty, so on an instance built without fromJson the getters return an empty
     * list rather than null.
     */
    public VacationRequestInfoDto() {
        this.remainDaysList = new ArrayList<>();
        this.usableTypes = new ArrayList<>();
    }

    public static VacationRequestInfoDto fromJson(String json) throws JSONException {
        return VacationRequestInfoDto.fromJson(new JSONObject(json));
    }

    public Date getMaxTimeRange() {
        return maxTimeRange;
    }

    public List<RemainDay> getRemainDaysList() {
        return remainDaysList;
    }

    public String getRemainDaysSum() {
        return remainDaysSum;
    }

    public String getRemainDaysText() {
        return remainDaysText;
    }

    public List<UsableType> getUsableTypes() {
        return usableTypes;
    }

    public void setMaxTimeRange(Date maxTimeRange) {
        this.maxTimeRange = maxTimeRange;
    }

    public void setRemainDaysList(List<RemainDay> remainDaysList) {
        this.remainDaysList = remainDaysList;
    }

    /**
     * Unlike the other setters, the two summary setters return this so that calls can be chained.
     */
    public VacationRequestInfoDto setRemainDaysSum(String remainDaysSum) {
        this.remainDaysSum = remainDaysSum;
        return this;
    }

    public VacationRequestInfoDto setRemainDaysText(String remainDaysText) {
        this.remainDaysText = remainDaysText;
        return this;
    }

    public void setUsableTypes(List<UsableType> usableTypes) {
        this.usableTypes = usableTypes;
    }

    /**
     * Reads the arrays first, then the scalars. Any JSONException from a required key or from an
     * array element that is not an object propagates, so the caller gets either a fully parsed
     * object or an exception.
     */
    public static VacationRequestInfoDto fromJson(JSONObject json) throws JSONException {
        VacationRequestInfoDto vacationRequestInfo = new VacationRequestInfoDto();
        JSONArray jsonRemainDaysList = json.getJSONArray("remain_days_list");
        List<RemainDay> remainDaysList = new ArrayList<>();

        for (int i = 0; i < jsonRemainDaysList.length(); i++) {
            remainDaysList.add(RemainDay.parseFrom(jsonRemainDaysList.getJSONObject(i)));
        }
        vacationRequestInfo.setRemainDaysList(remainDaysList);

        List<UsableType> usableTypes = new ArrayList<>();
        JSONArray jsonUsableTypes = json.getJSONArray("usable_types");
        for (int i = 0; i < jsonUsableTypes.length(); i++) {
            usableTypes.add(UsableType.parseFrom(jsonUsableTypes.getJSONObject(i)));
        }
        vacationRequestInfo.setUsableTypes(usableTypes);

        // When max_time_range is absent, optString yields an empty string, and DateUtil.optParse
        // is given the 8-hour Date as its fallback value.
        Date defaultDate = DateUtil.createByHour(8);
        vacationRequestInfo.setMaxTimeRange(DateUtil.optParse(json.optString("max_time_range"), "HH:mm:ss", defaultDate));
        // remain_days_sum and remain_days_text are required; getString throws JSONException when
        // either of them is missing.
        vacationRequestInfo.setRemainDaysSum(json.getString("remain_days_sum"));
        vacationRequestInfo.setRemainDaysText(json.getString("remain_days_text"));
        return vacationRequestInfo;
    }
}
