/*
 * Marker presenter interface for video settings that adds no methods.
 */
package com.alrivik.feature.setting.controller;

public interface VideoSettingPresenter extends mvp.BasePresenter {
}
