/*
 * Wraps the availability check result. available() turns the is_available text into a boolean
 * through Util.YN2Boolean, and text() returns included_rest_times.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kr.co.solvemex.mobile.util.Util;

public class VacationCheckResponseDto {
    public static class Data {
        @JsonProperty("included_rest_times")
        private String includedRestTimes;
        @JsonProperty("is_available")
        private String isAvailable;         // y: 신청 가능, n: 신청 불가능
    }

    @JsonProperty("data")
    private Data data;

    /**
     * A missing data object counts as not available.
     */
    public boolean available() {
        if (data == null) return false;

        return Util.YN2Boolean(data.isAvailable);
    }

    /**
     * Returns empty text rather than null when data or included_rest_times is missing.
     */
    public String text() {
        if (data == null) return "";
        if (data.includedRestTimes == null) return "";

        return data.includedRestTimes;
    }
}
