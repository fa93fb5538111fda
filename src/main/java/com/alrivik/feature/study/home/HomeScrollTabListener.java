package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollTabView;

import cameramodule.CameraServiceContainer;

/**
 * Only keeps the container passed in. No callbacks are implemented in this class.
 */
public final class HomeScrollTabListener implements HomeScrollTabView.TabChangeListener {
    public final CameraServiceContainer viewModel;

    public HomeScrollTabListener(CameraServiceContainer cameraServiceContainer) {
        this.viewModel = cameraServiceContainer;
    }

}
