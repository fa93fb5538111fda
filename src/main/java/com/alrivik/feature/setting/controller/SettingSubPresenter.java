/*
 * Presenter that keeps the sub-view passed to its constructor in a final field.
 */
package com.alrivik.feature.setting.controller;

public class SettingSubPresenter implements mvp.BasePresenter {
    private final SettingSubView subView;

    public SettingSubPresenter(SettingSubView settingSubView) {
        this.subView = settingSubView;
    }
}
