/*
 * Runnable that reports the replaceCameraComplete stat event with the given map, after
 * CyleRioStat.addUserState has processed it.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportAltTask implements Runnable {
    public final HashMap stats;

    public StatReportAltTask(HashMap statsParam) {
        stats = statsParam;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(CyleRioStat.replaceCameraComplete, CyleRioStat.addUserState(stats));
    }
}
