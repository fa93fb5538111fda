package com.alrivik.feature.personal.auth;

/**
 * The outcome of binding a mobile number by security token: success, or the server's status code
 * of the failure.
 */
public final class AuthResultHelper {
    public static final int CODE_SUCCESS = 20000;

    private final boolean success;
    private final int code;

    private AuthResultHelper(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public static AuthResultHelper success() {
        return new AuthResultHelper(true, CODE_SUCCESS);
    }

    public static AuthResultHelper failure(int code) {
        return new AuthResultHelper(false, code);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AuthResultHelper{success=" + success + ", code=" + code + "}";
    }
}
