package com.alrivik.feature.setting.controller;

import locator.BaseView;

import ui.lab.LabAdapter;

/**
 * The lab window as its presenter sees it: it takes the presenter (setPresenter) and gives the
 * adapter of its lab grid, which the presenter fills.
 */
public interface QuarkLabListener extends BaseView {

    LabAdapter getQuarkLabAdapter();
}
