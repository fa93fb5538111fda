/*
 * A Runnable that, when run, passes its stored map through CyleRioStat.addUserState and sends the
 * returned map with its StatEvent to StatAgent.onEvent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

public final class StatReportTask3 implements Runnable {
    public final StatEvent statPage;
    public final HashMap statParams;

    public StatReportTask3(StatEvent statPage, HashMap statParams) {
        this.statPage = statPage;
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        Map<String, String> addUserState = CyleRioStat.addUserState(this.statParams);
        StatAgent.onEvent(this.statPage, addUserState);
    }
}
