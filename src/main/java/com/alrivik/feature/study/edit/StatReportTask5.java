/*
 * Runnable that merges user state into the stored params and logs them as a click on
 * CyleRioStat.replaceClick, the only event this task reports.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public final class StatReportTask5 implements Runnable {

    public final HashMap params;

    public StatReportTask5(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        Map<String, String> statParams = CyleRioStat.addUserState(params);
        StatAgent.logClick(CyleRioStat.replaceClick, statParams);
    }
}
