/*
 * Outcome of an HTTP call: either a status code with a body, or a thrown error with status -1 and
 * a null body.
 */
package com.LorbeLia.net;

public class RequestResult {

    public final int statusCode;
    public final String body;
    public final Throwable error;

    public RequestResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = null;
    }

    public RequestResult(Throwable error) {
        this.error = error;
        this.statusCode = -1;
        this.body = null;
    }

    /**
     * A thrown error or a status of 400 or above counts as an error; 204 does not.
     */
    public boolean isError() {
        return error != null || this.statusCode >= 400;
    }
}
