/*
 * Defers sending one custom stat event. On run, the params map goes through
 * CyleRioStat.addUserState, and the map it returns is sent with the event through StatAgent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

public final class StatSendTask implements Runnable {

    public final StatEvent statEvent;

    public final HashMap params;

    public StatSendTask(StatEvent statEvent, HashMap hashMap) {
        this.statEvent = statEvent;
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Map<String, String> map = CyleRioStat.addUserState(this.params);
        StatAgent.onCustomEvent(this.statEvent, map);
    }
}
