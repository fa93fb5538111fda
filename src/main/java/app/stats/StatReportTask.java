/*
 * Wraps a stat event and its parameters in a Runnable, so the StatAgent custom-event report can
 * run later or on another thread.
 */
package app.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.camera.contract.StatEvent;

public final class StatReportTask implements Runnable {
    public final StatEvent source;
    public final Map params;

    public StatReportTask(StatEvent source, Map params) {
        this.source = source;
        this.params = params;
    }

    @Override
    public final void run() {
        // Sends the fixed id 19999 with the stored source and params each time run is called.
        StatAgent.onCustomEvent(19999, source, params);
    }
}
