package com.uc.base.sync;

import java.util.Collections;
import java.util.Map;

/** The outcome of a sync call: result code (0 is success), message, and the data fetched. */
public class SyncResult {
    public static final int RESULT_OK = 0;

    private final int result;
    private final String message;
    private final Map<String, String> data;

    public SyncResult(int result, String message, Map<String, String> data) {
        this.result = result;
        this.message = message;
        this.data = data != null ? data : Collections.emptyMap();
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getData() {
        return data;
    }
}
