package com.uc.encrypt;

/**
 * A failure of the security layer with its error code: 2 unexpected failure, 6 null input, 7 no
 * security component.
 */
public class AliSecurityException extends RuntimeException {
    private final int mErrorCode;

    public AliSecurityException(int errorCode) {
        super("security error " + errorCode);
        mErrorCode = errorCode;
    }

    public AliSecurityException(int errorCode, Throwable cause) {
        super("security error " + errorCode, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
