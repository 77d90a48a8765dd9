/*
 * Reads a server error body shaped as errors: title, message, status, and lets code build one
 * locally with newEmpty. The getters fall back to empty text or 0 when no errors object is
 * present.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaseErrorResponse {
    public static class Errors {
        @JsonProperty("message")
        private String message;
        @JsonProperty("status")
        private Long status;
        @JsonProperty("title")
        private String title;
    }

    @JsonProperty("errors")
    private Errors errors;

    /**
     * Sets status to 0, the same value getStatus reports when errors is absent, so status alone
     * can't tell a locally built error from a missing one.
     */
    public static BaseErrorResponse newEmpty(String title, String message) {
        BaseErrorResponse obj = new BaseErrorResponse();
        obj.errors = new Errors();
        obj.errors.status = 0L;
        obj.errors.title = title;
        obj.errors.message = message;

        return obj;
    }

    public String getMessage() {
        if (errors != null) {
            return errors.message;
        }

        return "";
    }

    public Long getStatus() {
        if (errors != null) {
            return errors.status;
        }

        return 0L;
    }

    public String getTitle() {
        if (errors != null) {
            return errors.title;
        }

        return "";
    }
}
