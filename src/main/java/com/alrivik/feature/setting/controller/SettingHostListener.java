/*
 * Marker interface extending BaseView; it declares no members of its own.
 */
package com.alrivik.feature.setting.controller;

import locator.BaseView;

public interface SettingHostListener extends BaseView {
}
