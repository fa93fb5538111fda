package aifullscreen;

import fv2.PreferenceStore;

/**
 * The user's AI full screen settings kept across sessions. The full-screen player's open-setting
 * tip hands the user on to the more-settings panel and records here that the setting was opened.
 */
public final class AiFullScreenSettings {
    private static final String KEY_SETTING_OPENED = "ai_fs_setting_opened";

    private AiFullScreenSettings() {
    }

    /** Records whether the user opened the AI full screen setting from the player. */
    public static void setSettingOpened(boolean opened) {
        PreferenceStore.putBoolean(KEY_SETTING_OPENED, opened);
    }
}
