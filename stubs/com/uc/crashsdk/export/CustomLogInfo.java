/*
 * Stand-in for the crash SDK's custom log record (com.uc.crashsdk.export), which no public
 * registry serves: a named log with its fields, an optional throwable and whether to upload it
 * at once.
 */
package com.uc.crashsdk.export;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomLogInfo {
    public final String logType;
    public final Map<String, String> fields;
    public final Throwable throwable;
    public final boolean uploadNow;
    /** Lines kept by the caller (such as the last user actions) that go with the log. */
    public java.util.List<String> mCachedInfos;

    public CustomLogInfo(String logType, Map<String, String> fields, Throwable throwable, boolean uploadNow) {
        this.logType = logType;
        this.fields = fields == null ? new LinkedHashMap<>() : new LinkedHashMap<>(fields);
        this.throwable = throwable;
        this.uploadNow = uploadNow;
    }

    @Override
    public String toString() {
        return "CustomLogInfo{" + logType + ", " + fields + "}";
    }
}
