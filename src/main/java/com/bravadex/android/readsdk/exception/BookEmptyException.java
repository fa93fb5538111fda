package com.bravadex.android.readsdk.exception;

/**
 * The opened book has no readable content.
 */
public class BookEmptyException extends ReadSdkException {

    public BookEmptyException(String message) {
        super(message);
    }

    public BookEmptyException(String message, Throwable cause) {
        super(message, cause);
    }
}
