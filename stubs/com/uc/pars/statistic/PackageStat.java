/*
 * Stand-in for the offline package (pars) SDK's stat collector (com.uc.pars.statistic), which no
 * public registry serves: keeps the stat values the SDK would report.
 */
package com.uc.pars.statistic;

import java.util.HashMap;
import java.util.Map;

public final class PackageStat {
    private static final PackageStat INSTANCE = new PackageStat();

    private final Map<String, String> mStats = new HashMap<>();

    private PackageStat() {
    }

    public static PackageStat getPackageStat() {
        return INSTANCE;
    }

    public synchronized void addStat(String key, String value) {
        if (key != null) {
            mStats.put(key, value);
        }
    }

    public synchronized Map<String, String> getStats() {
        return new HashMap<>(mStats);
    }
}
