/*
 * Stand-in for the web engine SDK's UCKnownException (com.uc.webview.base), which no public
 * registry serves: a failure of the engine with its error code and root cause.
 */
package com.uc.webview.base;

public class UCKnownException extends RuntimeException {
    private final int mErrCode;

    public UCKnownException(int errCode, String message) {
        super(message);
        mErrCode = errCode;
    }

    public UCKnownException(int errCode, String message, Throwable cause) {
        super(message, cause);
        mErrCode = errCode;
    }

    public UCKnownException(Throwable cause) {
        this(0, cause != null ? cause.getMessage() : null, cause);
    }

    public int errCode() {
        return mErrCode;
    }

    /** The innermost cause, or this exception when it has none. */
    public Throwable getRootCause() {
        Throwable t = this;
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
