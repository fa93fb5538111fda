package com.alrivik.feature.solvirex.stat;

import java.util.Map;

/**
 * The short-video page's events and timing marks, sent within the container's current session
 * (see {@link ContainerStat}).
 */
public final class StatReporter {

    public static final StatReporter INSTANCE = new StatReporter();

    private StatReporter() {
    }

    /** An event of the page, e.g. "vid_pause", with its parameters. */
    public void reportEvent(String event, Map<String, String> params) {
        ContainerStat.INSTANCE.commit(event, params);
    }

    /** A timing mark, e.g. "net_first_req"; each mark is sent once per session. */
    public void mark(String stage) {
        ContainerStat.INSTANCE.markStage(stage);
    }
}
