package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;

import cameramodule.CameraServiceContainer;

/**
 * Only keeps the tab layer and container passed in. No callbacks are implemented in this class.
 */
public final class HomeScrollSubTabListener implements HomeScrollSubTabView.SubTabChangeListener {
    public final HomeCameraTabLayer tabLayer;
    public final CameraServiceContainer viewModel;

    public HomeScrollSubTabListener(HomeCameraTabLayer homeCameraTabLayer, CameraServiceContainer cameraServiceContainer) {
        this.tabLayer = homeCameraTabLayer;
        this.viewModel = cameraServiceContainer;
    }
}
