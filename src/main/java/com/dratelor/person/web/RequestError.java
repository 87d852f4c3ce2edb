/*
 * Wraps Volley failures with a message for the user. A failure with a server response reports its
 * status code first. Timeout, no connection, the cause's own message or a generic text follow, in
 * that order.
 */
package com.dratelor.person.web;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The one error type VolleyUtil hands to error listeners, with a message to show the user.
 */
public class RequestError extends VolleyError {

    private final String mErrorMessage;

    public RequestError(String message) {
        super(message);
        mErrorMessage = message;
    }

    public RequestError(VolleyError cause) {
        // Passing networkResponse on and keeping the original as the cause lets listeners still
        // read the status code and the underlying error.
        super(cause.networkResponse);
        initCause(cause);
        if (cause.networkResponse != null) {
            mErrorMessage = "Server error (" + cause.networkResponse.statusCode + ")";
        } else if (cause instanceof TimeoutError) {
            mErrorMessage = "Request timed out";
        } else if (cause instanceof NoConnectionError) {
            mErrorMessage = "No connection to the server";
        } else {
            // Used when there is no response and the cause is neither a timeout nor a missing
            // connection.
            mErrorMessage = cause.getMessage() != null ? cause.getMessage() : "Request failed";
        }
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
