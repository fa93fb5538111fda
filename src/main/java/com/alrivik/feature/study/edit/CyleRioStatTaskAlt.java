/*
 * Both fields are set once in the constructor and the map is held by reference. Each run therefore
 * reports the same stat page, along with any entries added to that map after construction.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

/**
 * Same steps as CyleRioStatTask: user state added, then reported.
 */
public final class CyleRioStatTaskAlt implements Runnable {

    public final StatEvent statPage;
    public final HashMap params;

    public CyleRioStatTaskAlt(StatEvent statPage, HashMap params) {
        this.statPage = statPage;
        this.params = params;
    }

    @Override
    public final void run() {
        Map<String, String> statParams = CyleRioStat.addUserState(params);
        StatAgent.logClick(statPage, statParams);
    }
}
