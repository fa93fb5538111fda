package com.alrivik.feature.bandwidth.module;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import stat.StatService;

/**
 * The stat service of the bandwidth manager (one per process), registered under StatService by
 * BandwidthManager.init(): the intercept stats (InterceptStats) are committed through StatAgent.
 */
public final class BandwidthStat implements StatService {

    private static final BandwidthStat INSTANCE = new BandwidthStat();

    private BandwidthStat() {
    }

    public static BandwidthStat getInstance() {
        return INSTANCE;
    }

    @Override
    public void commit(String pageName, int eventId, String arg1, String arg2, String arg3, String spm,
                       Map<String, String> properties) {
        StatAgent.commit(pageName, eventId, arg1, arg2, arg3, spm, properties);
    }
}
