/*
 * Marker view interface for the settings screen that adds nothing to mvp.BaseShareListener.
 */
package com.alrivik.feature.setting.controller;

public interface SettingView extends mvp.BaseShareListener {
}
