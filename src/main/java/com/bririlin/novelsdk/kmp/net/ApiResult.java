package com.bririlin.novelsdk.kmp.net;

/**
 * The answer of a novel service request: the server's code and message, and the decoded data.
 * A result made without a code (for example after a failed request) is no success.
 *
 * @param <T> the type of the data
 */
public class ApiResult<T> {

    /** The code of a successful answer. */
    public static final int CODE_SUCCESS = 0;

    private Integer code;
    private String message;
    private T data;

    public ApiResult() {
    }

    public ApiResult(Integer code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** The server's code; null when no answer came. */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code != null && code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
