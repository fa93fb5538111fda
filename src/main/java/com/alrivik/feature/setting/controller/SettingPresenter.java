package com.alrivik.feature.setting.controller;

/**
 * Marker presenter interface for settings that adds nothing to mvp.BasePresenter.
 */
public interface SettingPresenter extends mvp.BasePresenter {
}
