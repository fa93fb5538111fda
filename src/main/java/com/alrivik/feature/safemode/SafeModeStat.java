/*
 * Sends one safe_mode_stat event carrying the given crash level to StatAgent, initialising
 * StatAgent once on first use; exceptions from either step are swallowed.
 */
package com.alrivik.feature.safemode;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import appcontext.AppContextHolder;

import java.util.HashMap;

public class SafeModeStat {
    private static volatile boolean mHasInit;

    public static void stat(Context context, int level) {
        try {
            if (!mHasInit) {
                // The flag is set before initStat runs, so a throwing initStat is not retried on
                // later calls.
                mHasInit = true;
                StatAgent.initStat(AppContextHolder.getApplicationContext(), true);
            }

            // 安全模式：safe_mode_stat
            // crash_level 安全模式等级
            HashMap<String, String> stat_map = new HashMap<>();
            stat_map.put("crash_level", level + "");

            StatAgent.onEvent(
                    "", 19999, "safe_mode",
                    "safe_mode_stat", "", "",
                    stat_map
            );
        } catch (Exception ignore) {
        }
    }
}
