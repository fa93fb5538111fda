/*
 * Adapts the main tab view's change callback to the static HomeCameraTabLayer.onTabSelected,
 * forwarding the container captured at construction with the tab item, position and user flag.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollTabView;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import app.camera.viewmodel.ChatContext2;

/**
 * Passes each selected main tab on to the tab layer (HomeCameraTabLayer.onTabSelected).
 */
public final class HomeScrollTabListener implements HomeScrollTabView.TabChangeListener {
    /**
     * Only the container is kept; unlike the sub-tab listener, no layer instance is passed.
     */
    public final ChatContext2 viewModel;

    public HomeScrollTabListener(ChatContext2 cameraServiceContainer) {
        this.viewModel = cameraServiceContainer;
    }

    @Override
    public void onTabChange(CameraTabConfig.TabItem tabItem, int position, boolean fromUser) {
        HomeCameraTabLayer.onTabSelected(viewModel, tabItem, position, fromUser);
    }

}
