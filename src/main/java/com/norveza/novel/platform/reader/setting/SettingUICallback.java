/*
 * Lets the setting panel tell its owner that it started or was dismissed, and that the typeface or
 * theme changed.
 */
package com.norveza.novel.platform.reader.setting;

public interface SettingUICallback {
    void onStart();

    void onDismiss();

    void onTypefaceChanged();

    void onThemeChanged();
}
