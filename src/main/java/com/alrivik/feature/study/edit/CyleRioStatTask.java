/*
 * Runnable that merges user state into the captured parameter map through CyleRioStat. It then
 * logs the result as a click event for the stat page fixed at construction.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

public final class CyleRioStatTask implements Runnable {

    public final StatEvent statPage;
    public final HashMap params;

    public CyleRioStatTask(StatEvent statPage, HashMap params) {
        this.statPage = statPage;
        this.params = params;
    }

    @Override
    public final void run() {
        Map<String, String> statParams = CyleRioStat.addUserState(params);
        StatAgent.logClick(statPage, statParams);
    }
}
