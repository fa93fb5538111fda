/*
 * Stand-in for the UNet network SDK's request error (com.uc.base.net.unet), which no public
 * registry serves. An error carries the engine's numeric code and a "net::" style message;
 * OK is the shared no-error value that a successful response reports.
 */
package com.uc.base.net.unet;

public class HttpException extends Exception {
    /** The no-error value: code 0. */
    public static final HttpException OK = new HttpException(0, "OK");

    private final int mErrorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public int errorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + mErrorCode + ", msg=" + getMessage() + "}";
    }
}
