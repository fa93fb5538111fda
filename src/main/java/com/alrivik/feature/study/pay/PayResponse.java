/*
 * Generic result for pay requests, carrying a status Code, an optional payload, an optional
 * message and a map of stat values. Static factories build success and failure results and attach
 * the stat map. The setters for code, data and message return this for chaining, while setStat
 * returns nothing, so the factories call it as a separate step.
 */
package com.alrivik.feature.study.pay;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@Keep
public class PayResponse<T> {

    @NonNull
    private Code code;
    @Nullable
    private T data;
    @Nullable
    private String message;
    private Map<String, String> stat;

    public PayResponse(@NonNull Code code, @Nullable T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> PayResponse<T> success(Map<String, String> stat, @Nullable T data) {
        PayResponse<T> response = new PayResponse<>(Code.SUCCESS, data);
        response.setStat(stat);
        return response;
    }

    public static <T> PayResponse<T> fail(Map<String, String> stat) {
        // A failure without an explicit code defaults to FAIL_UNKNOWN and carries no data.
        PayResponse<T> response = new PayResponse<>(Code.FAIL_UNKNOWN, null);
        response.setStat(stat);
        return response;
    }

    public static <T> PayResponse<T> fail(@NonNull Code code, String message, Map<String, String> stat, @Nullable T data) {
        PayResponse response = new PayResponse<T>(code, data).setMessage(message);
        response.setStat(stat);
        return response;
    }

    public PayResponse() {
    }

    @NonNull
    public Code getCode() {
        return code;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public Map<String, String> getStat() {
        // A missing map is replaced by a fresh empty HashMap that is not stored, so entries added
        // to it are lost.
        return stat == null ? new HashMap<String, String>() : stat;
    }

    public PayResponse<T> setCode(@NonNull Code code) {
        this.code = code;
        return this;
    }

    public PayResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    public PayResponse<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public enum Code {
        SUCCESS("success"),//成功
        FAIL_UNKNOWN("unknwon"),//未知
        FAIL_MTOP("mtop_error"),//mtop请求失败
        FAIL_JSON_PARSE("json_error"),//数据解析失败
        FAIL_BUSINESS_API("bus_api_error"),//业务接口不成功
        FAIL_HTTP("http_error"),;

        /**
         * The reporters send this name string, not the enum constant, as the event code.
         */
        private String name;

        Code(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
