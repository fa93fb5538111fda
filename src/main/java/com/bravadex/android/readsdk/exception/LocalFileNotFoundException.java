package com.bravadex.android.readsdk.exception;

/**
 * The local book file to open does not exist.
 */
public class LocalFileNotFoundException extends ReadSdkException {

    public LocalFileNotFoundException(String message) {
        super(message);
    }

    public LocalFileNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
