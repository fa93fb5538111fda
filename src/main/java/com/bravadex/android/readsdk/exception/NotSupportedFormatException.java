package com.bravadex.android.readsdk.exception;

/**
 * The book file is in a format the reader cannot open.
 */
public class NotSupportedFormatException extends ReadSdkException {

    public NotSupportedFormatException(String message) {
        super(message);
    }

    public NotSupportedFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
