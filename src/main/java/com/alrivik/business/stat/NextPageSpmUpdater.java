/*
 * Runnable that, when run, hands the stored spm-url value to the default UT tracker as a property
 * for the next page it records.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;

public final class NextPageSpmUpdater implements Runnable {
    public final String spmUrl;

    public NextPageSpmUpdater(String str) {
        this.spmUrl = str;
    }

    @Override
    public final void run() {
        HashMap<String, String> map = new HashMap<>();
        map.put("spm-url", this.spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
    }
}
