/*
 * Checked exception for a failed engine start that keeps an integer error code beside the message
 * and optional cause.
 */
package com.bravadex.android.readsdk.exception;

/**
 * Initialising the reader engine failed; carries the engine's error code.
 */
public class InitEngineException extends ReadSdkException {

    private final int errorCode;

    public InitEngineException(String message) {
        // With no code given, -1 is stored, so getErrorCode returns -1 for exceptions built from a
        // message alone.
        this(-1, message);
    }

    public InitEngineException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public InitEngineException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
