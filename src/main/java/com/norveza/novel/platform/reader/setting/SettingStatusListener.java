package com.norveza.novel.platform.reader.setting;

import com.norveza.android.reader.settings.SettingsViewStatus;

/**
 * 设置状态监听器
 */
public interface SettingStatusListener {
    /**
     * 设置状态发生变化时回调
     * @param status 新的设置状态
     */
    void onStatusChanged(SettingsViewStatus status);
}
