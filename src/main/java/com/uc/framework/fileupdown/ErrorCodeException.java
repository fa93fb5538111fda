package com.uc.framework.fileupdown;

/** A failed upload or download step with the status (or business) code that it ended with. */
public class ErrorCodeException extends Exception {
    private final int mStatusCode;

    public ErrorCodeException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "ErrorCodeException{code=" + mStatusCode + ", message=" + getMessage() + "}";
    }
}
