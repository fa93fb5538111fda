/*
 * Marker view interface for settings sub-screens that adds nothing to mvp.BaseShareListener.
 */
package com.alrivik.feature.setting.controller;

public interface SettingSubView extends mvp.BaseShareListener {
}
