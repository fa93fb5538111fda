package com.norveza.controller.network.data;

import androidx.annotation.Nullable;

import com.norveza.controller.network.response.HttpException;

import java.util.Map;

/**
 * The outcome of one community / content request.
 *
 * Two levels of success are kept apart: the HTTP code of the answer ({@link #getCode()}, 200 when
 * the server answered normally, 0 when no answer came) and the business status that the server
 * put in the answer's body ({@link #getStatus()}, "200" when it accepted the call; codes such as
 * "1001" or "11000" tell why it did not). A failure found on the device has the status
 * {@link HttpException#CODE_LOCAL} and carries its {@link HttpException}.
 *
 * The body is kept as text ({@link #getOriginJson()}) and as bytes ({@link #getOriginBytes()});
 * {@link #getData()} is its "data" part (or the whole body, for requests that keep the origin
 * data) turned into the type the caller asked for.
 */
public class HttpResult<T> {

    /** The HTTP code of a normal answer. */
    public static final int SUCCESS_CODE = 200;

    /** The business status of a call the server accepted. */
    public static final String SUCCESS_STATUS = "200";

    private int code;
    private String status;
    private String message;
    private T data;
    private String originJson;
    private byte[] originBytes;
    private HttpException httpException;
    private Map<String, String> responseHeader;

    public HttpResult() {
    }

    /** A failed result: no answer, the status and the message taken from the exception. */
    public HttpResult(HttpException exception) {
        setHttpException(exception);
        if (exception != null) {
            this.status = exception.getCode();
            this.message = exception.getMessage();
        }
    }

    /** The HTTP code of the answer; 0 when none came. */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The business status the server reported, as text. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The same as {@link #getData()}. */
    @Nullable
    public T getResult() {
        return data;
    }

    /** The answer's body as text; null when none came or the request asked for raw bytes. */
    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    /** The answer's body as it came; null when none came. */
    public byte[] getOriginBytes() {
        return originBytes;
    }

    public void setOriginBytes(byte[] originBytes) {
        this.originBytes = originBytes;
    }

    @Nullable
    public HttpException getHttpException() {
        return httpException;
    }

    public void setHttpException(HttpException httpException) {
        this.httpException = httpException;
    }

    /** The same as {@link #setHttpException(HttpException)}. */
    public void setException(HttpException exception) {
        setHttpException(exception);
    }

    /** The answer's headers by name (a repeated header keeps its last value); null when none came. */
    @Nullable
    public Map<String, String> getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    /** True when the server accepted the call: the body's status is {@link #SUCCESS_STATUS}. */
    public boolean isSuccessStatus() {
        return SUCCESS_STATUS.equals(status);
    }

    /** True when the server answered normally: the HTTP code is {@link #SUCCESS_CODE}. */
    public boolean isSuccessCode() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", status=" + status + ", message=" + message
                + ", data=" + data + ", exception=" + httpException + "}";
    }
}
