/*
 * Holds one event's name, parameter map (kept as given, not copied) and optional status, and on
 * run passes them unchanged to MivoViaTraceHelper.reportTrace.
 */
package com.alrivik.feature.searchpage.mivovia;

import java.util.Map;

public final class MivoViaTraceTask implements Runnable {
    public final String eventName;
    public final Map params;
    public final Boolean status;

    public MivoViaTraceTask(String eventName, Map map, Boolean bool) {
        this.eventName = eventName;
        this.params = map;
        this.status = bool;
    }

    @Override
    public final void run() {
        MivoViaTraceHelper.reportTrace(this.eventName, this.params, this.status);
    }
}
