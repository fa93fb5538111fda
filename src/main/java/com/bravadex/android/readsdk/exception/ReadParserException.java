/*
 * Checked exception carrying a message, optionally with the underlying cause passed to the base
 * class.
 */
package com.bravadex.android.readsdk.exception;

/**
 * Parsing the book file failed.
 */
public class ReadParserException extends ReadSdkException {

    public ReadParserException(String message) {
        super(message);
    }

    public ReadParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
