// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.appmonitor.offline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import monitor.cache.RegisterRecord;

/**
 * The SDK's store of the monitor registrations kept for later (offline) sending: j() is the one
 * instance, k(module, monitorPoint) the kept registration or null. This build has no offline
 * database; registrations kept with put() live as long as the process.
 */
public class TempEventMgr {

    private static final TempEventMgr INSTANCE = new TempEventMgr();

    private final Map<String, RegisterRecord> records = new ConcurrentHashMap<>();

    private TempEventMgr() {
    }

    public static TempEventMgr j() {
        return INSTANCE;
    }

    public RegisterRecord k(String module, String monitorPoint) {
        if (module == null || monitorPoint == null) {
            return null;
        }
        return records.get(module + "$" + monitorPoint);
    }

    public void put(String module, String monitorPoint, RegisterRecord record) {
        if (module != null && monitorPoint != null && record != null) {
            records.put(module + "$" + monitorPoint, record);
        }
    }
}
