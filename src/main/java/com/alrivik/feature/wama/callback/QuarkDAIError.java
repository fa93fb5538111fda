package com.alrivik.feature.wama.callback;

/**
 * An error of the on-device model engine: a code, a message and the cause, if any.
 */
public class QuarkDAIError {

    /** The engine or the model is not ready. */
    public static final int CODE_NOT_READY = 1;
    /** Running the model failed. */
    public static final int CODE_RUN_FAILED = 2;
    /** The model gave no usable result. */
    public static final int CODE_EMPTY_RESULT = 3;

    private final int errorCode;
    private final String errorMessage;
    private final Throwable cause;

    public QuarkDAIError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public QuarkDAIError(int errorCode, String errorMessage, Throwable cause) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "QuarkDAIError{code=" + errorCode + ", message=" + errorMessage
                + (cause != null ? ", cause=" + cause : "") + "}";
    }
}
