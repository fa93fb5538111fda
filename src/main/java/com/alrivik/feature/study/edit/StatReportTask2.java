/*
 * Runnable that sends one stat event when it runs. It tracks the event with the map that
 * CyleRioStat.addUserState returns for the given parameters, so reporting can be posted or
 * deferred.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

public final class StatReportTask2 implements Runnable {
    public final StatEvent event;
    public final HashMap params;

    public StatReportTask2(StatEvent statEvent, HashMap hashMap) {
        this.event = statEvent;
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Map stateMap = CyleRioStat.addUserState(this.params);
        StatAgent.track(this.event, stateMap);
    }
}
