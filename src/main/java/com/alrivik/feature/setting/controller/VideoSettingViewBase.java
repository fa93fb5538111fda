/*
 * Marker view interface for video settings that adds nothing to mvp.BaseShareListener.
 */
package com.alrivik.feature.setting.controller;

public interface VideoSettingViewBase extends mvp.BaseShareListener {
}
