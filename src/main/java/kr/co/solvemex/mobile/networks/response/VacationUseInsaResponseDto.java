/*
 * Holds the data.use_flag value from a Jackson-parsed response and reduces it to a boolean through
 * useInsa.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VacationUseInsaResponseDto {
    public static class UseInsa {
        @JsonProperty("use_flag")
        private String useFlag;
    }

    @JsonProperty("data")
    private UseInsa data;

    /**
     * True only when the flag equals Y in either case. A missing data object or a null or empty
     * flag gives false, and so do values such as "N" or "yes".
     */
    public boolean useInsa() {
        if (this.data == null)
            return false;

        if (this.data.useFlag == null || this.data.useFlag.isEmpty())
            return false;

        try {
            return this.data.useFlag.equalsIgnoreCase("Y");
        } catch (Exception ex) {
        }

        return false;
    }
}
