/*
 * Runnable that reports the adjustClick stat event with the given map, after
 * CyleRioStat.addUserState has processed it.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class StatReportTask implements Runnable {
    public final HashMap stats;

    public StatReportTask(HashMap statsParam) {
        stats = statsParam;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(CyleRioStat.adjustClick, CyleRioStat.addUserState(stats));
    }
}
