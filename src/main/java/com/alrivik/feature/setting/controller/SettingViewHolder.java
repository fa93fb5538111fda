package com.alrivik.feature.setting.controller;

import mvp.BaseView;

/**
 * attachView passes the controller to this holder through setPresenter.
 */
public interface SettingViewHolder extends BaseView {
}
