// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.appmonitor.event;

/** The kinds of monitor events, each with its event id. */
public enum EventType {
    ALARM(65501),
    COUNTER(65502),
    OFFLINE_COUNTER(65133),
    STAT(65503);

    private final int eventId;

    EventType(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    /** The type of an event id, or null. */
    public static EventType getEventType(int eventId) {
        for (EventType t : values()) {
            if (t.eventId == eventId) {
                return t;
            }
        }
        return null;
    }
}
