package com.gs.http;

/**
 * A failed request: the HTTP status, or one of Constants' NO_INTERNET, TIME_OUT and GENERAL_ERROR
 * for a call that got no answer.
 */
public class Error {

    private final int errorCode;

    public Error(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
