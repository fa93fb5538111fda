// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.store;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEventDispatcher;

import java.util.ArrayList;
import java.util.List;

import logmodel.LogEvent;

/**
 * The SDK's log store: g() is the store, d(event) adds a log. Without an uploader the store keeps
 * at most the last {@link #MAX_LOGS} logs. g (the field) is the store's self-monitor listeners.
 */
public class LogStoreMgr {

    public static final int MAX_LOGS = 500;

    public static final SelfMonitorEventDispatcher g = new SelfMonitorEventDispatcher();

    private static final LogStoreMgr INSTANCE = new LogStoreMgr();

    private final List<LogEvent> logs = new ArrayList<>();

    private LogStoreMgr() {
    }

    public static LogStoreMgr g() {
        return INSTANCE;
    }

    public synchronized void d(LogEvent event) {
        if (event == null) {
            return;
        }
        logs.add(event);
        if (logs.size() > MAX_LOGS) {
            logs.remove(0);
        }
    }

    public synchronized int count() {
        return logs.size();
    }
}
