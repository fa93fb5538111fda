package com.alrivik.feature.study.edit.task.net.direct;

/**
 * Thrown when the secure request channel refuses a request; uploads then fall back to the
 * plain channel for the rest of the process.
 */
public class BaxiaSecurityException extends RuntimeException {

    public BaxiaSecurityException(String message) {
        super(message);
    }

    public BaxiaSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
