package com.alrivik.feature.setting.controller;

import mvp.BaseView;

/**
 * Declares no members beyond those inherited from BaseView.
 */
public interface SettingTargetListener extends BaseView {
}
