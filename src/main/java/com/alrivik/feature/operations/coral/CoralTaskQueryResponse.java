package com.alrivik.feature.operations.coral;

import java.util.Collections;
import java.util.List;

/**
 * The operations ("coral") task service's answer to a task query: whether it succeeded, its
 * result code, and the tasks found (the data's values).
 */
public class CoralTaskQueryResponse {

    private boolean success;
    private String code;
    private CoralTaskListData data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** May be null when the service sent no data. */
    public CoralTaskListData getData() {
        return data;
    }

    public void setData(CoralTaskListData data) {
        this.data = data;
    }

    /** The tasks found, the same list as the data's values; empty (never null) when there are none. */
    public List<CoralTask> getTasks() {
        if (data == null || data.getValues() == null) {
            return Collections.emptyList();
        }
        return data.getValues();
    }
}
