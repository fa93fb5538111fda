package com.bririlin.monitor.model;

/** The kinds of SPM monitoring events, with the event id the statistics know them by. */
public enum EventId {
    /** A page or view was shown. */
    SHOW(2001);

    public final int id;

    EventId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
