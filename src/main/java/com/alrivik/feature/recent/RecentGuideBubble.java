/*
 * Rations the recent-navigation guide bubble. shouldShow allows at most three showings, each at
 * least 24 hours after the previous one, using a count and a timestamp in PreferenceStore that
 * showBubble updates. showAfterBoot also fires at most once, guarded by its own stored flag, while
 * show can repeat within the same limits.
 */
package com.alrivik.feature.recent;

import com.ucweb.common.util.msg.MessageDef;

import fv2.PreferenceStore;
import messaging.MessageCenter;

public class RecentGuideBubble {

    /**
     * Example: with a count of 2 and the last showing 30 hours ago, it returns true. Without a
     * stored time, the default of 0 lets the first check pass. 24 * 3600 * 1000 is 86,400,000 ms,
     * which fits in an int.
     */
    public static boolean shouldShow() {
        long now = System.currentTimeMillis();
        int showCount = PreferenceStore.getInstance().getInt("recent_navi_guide_bubble_show_count", 0);
        if (showCount >= 3) {
            return false;
        }
        long lastShowTime = PreferenceStore.getInstance().getLong("recent_navi_guide_bubble_last_show_time", 0);
        return now - lastShowTime >= 24 * 3600 * 1000;
    }

    private static void showBubble() {
        MessageCenter.getInstance().send(MessageDef.MSG_SHOW_RECENT_NAVI_GUIDE_BUBBLE);

        int showCount = PreferenceStore.getInstance().getInt("recent_navi_guide_bubble_show_count", 0);
        int nextShowCount = showCount + 1;
        PreferenceStore.getInstance().putInt("recent_navi_guide_bubble_show_count", nextShowCount);

        long now = System.currentTimeMillis();
        PreferenceStore.getInstance().putLong("recent_navi_guide_bubble_last_show_time", now);
    }

    public static void showAfterBoot() {
        if (!RecentHelper.isRecentEnabled()) {
            return;
        }
        if (PreferenceStore.getInstance().getBoolean("show_recent_navi_guide_bubble_after_boot", false)) {
            return;
        }
        if (shouldShow()) {
            showBubble();
            PreferenceStore.getInstance().putBoolean("show_recent_navi_guide_bubble_after_boot", true);
        }
    }

    public static void show() {
        if (!RecentHelper.isRecentEnabled()) {
            return;
        }
        if (shouldShow()) {
            showBubble();
        }
    }
}
