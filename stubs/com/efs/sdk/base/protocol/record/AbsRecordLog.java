/*
 * Stand-in for the EFS reporting SDK's log record (an analytics service that no public registry
 * serves): a log type and the fields put into it.
 */
package com.efs.sdk.base.protocol.record;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsRecordLog {

    private final String logType;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    protected AbsRecordLog(String logType) {
        this.logType = logType;
    }

    public String getLogType() {
        return logType;
    }

    public void put(String key, Object value) {
        if (key != null) {
            fields.put(key, value);
        }
    }

    public void putMap(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
