/*
 * Logs a click statistic when run. The stored parameters pass through CyleRioStat.addUserState,
 * and the returned map is sent to StatAgent.logClick with the stored event. The map is held by
 * reference, so its contents at run time are what get reported.
 */
package com.alrivik.feature.study.edit;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public final class StatReportTask6 implements Runnable {
    public final StatEvent tracker;
    public final HashMap params;

    public StatReportTask6(StatEvent tracker, HashMap params) {
        this.tracker = tracker;
        this.params = params;
    }

    @Override
    public final void run() {
        Map<String, String> stats = CyleRioStat.addUserState(params);
        StatAgent.logClick(tracker, stats);
    }
}
