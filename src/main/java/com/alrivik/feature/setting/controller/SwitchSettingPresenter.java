/*
 * Presenter contract for switch settings: bind a confirm callback to an item index, and ask
 * whether an item is enabled.
 */
package com.alrivik.feature.setting.controller;

import settingdata.CaptureCallback;

public interface SwitchSettingPresenter extends mvp.BasePresenter {
    void bindDialogCallback(int i, CaptureCallback.BackupDeviceStore callback);

    boolean isItemEnabled(int i);
}
