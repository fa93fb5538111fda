package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Commits the sort-click event, with user state added to the params by CyleRioStat.addUserState.
 */
public final class StatReportTask4 implements Runnable {
    public final HashMap params;

    public StatReportTask4(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        StatAgent.commitEvent(CyleRioStat.sortClick, CyleRioStat.addUserState(this.params));
    }
}
