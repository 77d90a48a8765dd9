/*
 * Maps a Jackson-parsed list of vacation records under data and formats each record for display.
 * Day and hour counts, date strings and the type code become localized text through Android string
 * resources. Dates are kept as strings and parsed again on every getter call.
 */
package kr.co.solvemex.mobile.networks.response;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.DoubleUtil;

public class VacationsResponseDto {
    public static class VacationListItem {
        @JsonProperty("approval_status")
        private String approvalStatus;
        @JsonProperty("days")
        private Long days;
        @JsonProperty("end_date")
        private String endDate;
        @JsonProperty("id")
        private Long id;
        @JsonProperty("start_date")
        private String startDate;
        @JsonProperty("type")
        private String type;
        @JsonProperty("hours")
        private Double hours;

        /**
         * days starts at 0, so an item whose JSON omits days still formats as zero days.
         */
        public VacationListItem() {
            this.days = 0L;
        }

        public String getApprovalStatus() {
            return approvalStatus;
        }

        /**
         * Picks one of three resource formats. Null or zero hours give the day form, e.g. days 2
         * passes "2", and days 0 with hours 0 passes "0". Zero days with hours 3.5 give the hour
         * form, using DoubleUtil.formatHour(3.5). Nonzero days and hours together give the
         * combined form.
         */
        public String getDaysOrHours(Context context) {
            if (hours == null || hours.doubleValue() == 0D) {
                return String.format(context.getString(R.string.vacation_list_item_day), days.toString());
            }

            if (days.longValue() == 0L) {
                return String.format(context.getString(R.string.vacation_list_item_hour), DoubleUtil.formatHour(hours.doubleValue()));
            }

            return String.format(context.getString(R.string.vacation_list_item_day_and_hour), days.toString(), DoubleUtil.formatHour(hours.doubleValue()));
        }

        /**
         * Parsed from the stored string with yyyy-MM-dd on every call; getStartDate works the same
         * way.
         */
        public Date getEndDate() {
            return DateUtil.parse(endDate, "yyyy-MM-dd");
        }

        public Long getId() {
            return id;
        }

        public Date getStartDate() {
            return DateUtil.parse(startDate, "yyyy-MM-dd");
        }

        /**
         * Only "r" or "R" maps to the request label; every other code shows the cancel label.
         */
        public String getType(Context context) {
            if (type.equalsIgnoreCase("r")) {
                return context.getString(R.string.request);
            }

            return context.getString(R.string.cancel);
        }
    }

    @JsonProperty("data")
    private List<VacationListItem> items;

    public List<VacationListItem> getItems() {
        return items;
    }
}
