/*
 * Runtime exception carrying an integer error code. The create factories all funnel into the
 * three-argument form, which builds the exception and then assigns the code. toString prefixes
 * that code, e.g. create(5, "x") gives "5:" followed by the usual class name and message.
 */
package com.uc.compass.export.exception;

import com.uc.compass.export.annotation.Api;

/**
 * Compass Exception.
 */

@Api
public class CompassException extends RuntimeException {

    private int mErrorCode;

    public static CompassException create(int errCode) {
        return create(errCode, null);
    }

    public static CompassException create(int errCode, String errMessage) {
        return create(errCode, errMessage, null);
    }

    public static CompassException create(int errCode, String errMessage, Throwable cause) {
        CompassException e = new CompassException(errMessage, cause);
        e.mErrorCode = errCode;
        return e;
    }

    public final int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public final String toString() {
        return mErrorCode + ":" + super.toString();
    }

    /**
     * Calling this constructor directly leaves the error code at 0.
     */
    public CompassException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
