package com.alrivik.feature.readingcenter.operate.dialog;

import gv2.PreferenceManager2;

/**
 * The show records that CommonDialogData.shouldShow checks its fatigue gates against: how often
 * each notice and the notice slot were shown, when the last one was and whether one has been
 * shown. They are kept in local preferences; until a show is recorded every count is 0 and
 * nothing has been shown.
 */
final class DialogRecordHelper {

    private static final String PREFS = "reading_center_notice_record";
    private static final String KEY_FATIGUE_PREFIX = "fatigue_";
    private static final String KEY_POP_PREFIX = "pop_";
    private static final String KEY_SLOT_POP = "slot_pop";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";
    private static final String KEY_HAS_SHOWN = "has_shown";

    private DialogRecordHelper() {
    }

    private static PreferenceManager2 store() {
        return PreferenceManager2.getInstance(PREFS);
    }

    static int getFatigueCount(String id) {
        return store().getInt(KEY_FATIGUE_PREFIX + id, 0);
    }

    static int getPopCount(String id) {
        return store().getInt(KEY_POP_PREFIX + id, 0);
    }

    static int getSlotPopCount() {
        return store().getInt(KEY_SLOT_POP, 0);
    }

    static long getLastShowTime() {
        return store().getLong(KEY_LAST_SHOW_TIME, 0L);
    }

    static boolean hasShown() {
        return store().getBoolean(KEY_HAS_SHOWN, false);
    }
}
