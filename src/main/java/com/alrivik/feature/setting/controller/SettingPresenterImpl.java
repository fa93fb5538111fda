/*
 * Presenter that stores the settings view given to setView, after first passing it to
 * Logger2.checkNotNull.
 */
package com.alrivik.feature.setting.controller;

import logging.Logger2;

public class SettingPresenterImpl implements SettingPresenter {
    private SettingView view;

    public void setView(SettingView settingView) {
        Logger2.checkNotNull(settingView);
        this.view = settingView;
    }
}
