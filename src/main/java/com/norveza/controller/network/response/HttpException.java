package com.norveza.controller.network.response;

/**
 * The failure of a community / content request, as its HttpResult or its callback's onFailure
 * reports it: the code the server or the network layer gave (the HTTP status or the business
 * status, as text), and a message. Failures found on the device (an empty answer, a missing id,
 * an I/O error) have no such code and report {@link #CODE_LOCAL}.
 */
public class HttpException extends Exception {

    /** The code of a failure found on the device rather than reported by the server. */
    public static final String CODE_LOCAL = "-1";

    private final String code;

    public HttpException(String code, String message) {
        super(message);
        this.code = code == null || code.isEmpty() ? CODE_LOCAL : code;
    }

    public HttpException(String message) {
        this(CODE_LOCAL, message);
    }

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = CODE_LOCAL;
    }

    /** The failure's code, as text. */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
