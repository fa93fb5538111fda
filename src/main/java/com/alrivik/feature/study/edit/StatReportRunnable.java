package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * When run, reports the stored params (one page's table tab click, is_all "0") under CyleRioStat's
 * excel top tab click event after adding the user state to them.
 */
public final class StatReportRunnable implements Runnable {
    public final HashMap params;

    public StatReportRunnable(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(CyleRioStat.excelTopTabClick, CyleRioStat.addUserState(this.params));
    }
}
