package com.uc.compass.base.sampling;

import android.text.TextUtils;

import com.uc.compass.base.Settings;

/**
 * Sampling of the container's stats. Rates come from the "cps_stat_sampling" setting, a list of
 * "event:rate" entries with rates from 0 to 1 (e.g. "cmp_cdp_task:0.1,cmpdashboard:0"); an event
 * that is not listed is always reported.
 */
public class StatSampling extends BaseSampling {
    static final String KEY = "cps_stat_sampling";

    private static final StatSampling sInstance = new StatSampling();

    public static StatSampling getInstance() {
        return sInstance;
    }

    @Override
    protected double getRate(String event) {
        String config = Settings.getInstance().getString(KEY);
        if (TextUtils.isEmpty(config) || event == null) {
            return 1d;
        }
        for (String entry : config.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0 || !entry.substring(0, colon).trim().equals(event)) {
                continue;
            }
            try {
                return Double.parseDouble(entry.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                return 1d;
            }
        }
        return 1d;
    }
}
