package com.alrivik.feature.clouddrive.base;

/** A cloud drive failure with the code the server (or the caller) gave it. */
public class CDCodeException extends Exception {

    private final int code;

    public CDCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
