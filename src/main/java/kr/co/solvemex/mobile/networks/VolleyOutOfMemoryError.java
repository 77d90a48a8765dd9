/*
 * Gives Volley a distinct VolleyError subtype. Each constructor passes its arguments to the
 * matching VolleyError constructor and adds no state of its own.
 */
package kr.co.solvemex.mobile.networks;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class VolleyOutOfMemoryError extends VolleyError {
    /**
     * This form carries no response, message or cause.
     */
    public VolleyOutOfMemoryError() {
    }

    public VolleyOutOfMemoryError(NetworkResponse response) {
        super(response);
    }

    public VolleyOutOfMemoryError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public VolleyOutOfMemoryError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public VolleyOutOfMemoryError(Throwable cause) {
        super(cause);
    }

}
