// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {

    /** The security component is not present. */
    public static final int ERROR_NO_COMPONENT = 1099;

    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecException(int errorCode) {
        this(null, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
