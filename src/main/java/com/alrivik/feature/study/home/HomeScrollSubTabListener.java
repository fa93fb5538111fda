/*
 * Adapts the sub-tab view's change callback to a static HomeCameraTabLayer handler, passing along
 * the layer and container captured at construction with each change's tab, index and user flag.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;
import com.alrivik.feature.study.main.tab.CameraTabID;

import app.camera.viewmodel.ChatContext2;

/**
 * Passes each selected sub tab on to the tab layer (HomeCameraTabLayer.onSubTabSelected).
 */
public final class HomeScrollSubTabListener implements HomeScrollSubTabView.SubTabChangeListener {
    /**
     * Both fields are fixed at construction and forwarded unchanged on every callback.
     */
    public final HomeCameraTabLayer tabLayer;
    public final ChatContext2 viewModel;

    public HomeScrollSubTabListener(HomeCameraTabLayer homeCameraTabLayer, ChatContext2 cameraServiceContainer) {
        this.tabLayer = homeCameraTabLayer;
        this.viewModel = cameraServiceContainer;
    }

    @Override
    public void onTabChange(CameraTabID.CameraSubTab subTab, int index, boolean fromUser) {
        HomeCameraTabLayer.onSubTabSelected(tabLayer, viewModel, subTab, index, fromUser);
    }
}
