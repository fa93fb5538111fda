package com.alrivik.base.rxutils;

/**
 * The error a stream ends with when a step fails in a known way: a code (negative for the app's
 * own failures, offset ranges such as 10000+ or 20000+ for server and http codes) and a message.
 */
public class RxCustomException extends Exception {

    private final int code;

    public RxCustomException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The code of e when it is an RxCustomException, else defaultCode. */
    public static int getExceptionCode(Throwable e, int defaultCode) {
        if (e instanceof RxCustomException) {
            return ((RxCustomException) e).code;
        }
        return defaultCode;
    }

    @Override
    public String toString() {
        return "RxCustomException{code=" + code + ", message=" + getMessage() + "}";
    }
}
