package com.bririlin.scank.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Trace data a request appends to its "EagleEye-UserData" header, so the server side can tie the
 * call to the trace and span that started it.
 */
public class KmpWpkUserData {

    private String traceId;
    private String traceName;
    private String spanName;
    private String spanId;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceName() {
        return traceName;
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    public String getSpanName() {
        return spanName;
    }

    public void setSpanName(String spanName) {
        this.spanName = spanName;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    /** The set values as "key=value" pairs joined by "&". */
    public String getHeaderValue() {
        StringBuilder builder = new StringBuilder();
        append(builder, "traceId", traceId);
        append(builder, "traceName", traceName);
        append(builder, "spanName", spanName);
        append(builder, "spanId", spanId);
        return builder.toString();
    }

    /** The whole user-data header of a request of [product] with the request id [chid]. */
    public Map<String, String> getHeaderMap(String chid, String product) {
        String userData = "product=" + (product == null ? "" : product) + "&chid=" + chid;
        String value = getHeaderValue();
        if (!value.isEmpty()) {
            userData = userData + "&" + value;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("EagleEye-UserData", userData);
        return headers;
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append(key).append('=').append(value);
    }
}
