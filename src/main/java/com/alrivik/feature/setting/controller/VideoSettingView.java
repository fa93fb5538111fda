/*
 * View contract for video settings: redraw all items, and turn the swipe gesture on or off.
 */
package com.alrivik.feature.setting.controller;

public interface VideoSettingView extends mvp.BaseShareListener {
    void refreshSettings();

    void setEnableSwipeGesture(boolean enable);
}
