/*
 * Marker interface extending Presenter; it declares no members of its own.
 */
package com.alrivik.feature.setting.controller;

import mvp.Presenter;

public interface SettingEventListener extends Presenter {
}
