package com.alrivik.feature.operations.coral;

import java.util.List;

/**
 * The data of a coral task query: the tasks it found.
 */
public class CoralTaskListData {

    private List<CoralTask> values;

    /** May be null when the service sent no list. */
    public List<CoralTask> getValues() {
        return values;
    }

    public void setValues(List<CoralTask> values) {
        this.values = values;
    }
}
