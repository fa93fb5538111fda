/*
 * Connects a HomeScrollSubTabView tab change to the static handler on HomeCameraTabLayer. The
 * layer and ChatContext2 are fixed at construction and sent along with every event.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;
import com.alrivik.feature.study.main.tab.CameraTabID;

import app.camera.viewmodel.ChatContext2;

/**
 * Passes each selected sub tab on to the tab layer (HomeCameraTabLayer.onSubTabSelected).
 */
public final class CameraTabSelectListener implements HomeScrollSubTabView.TabSelectListener {
    public final HomeCameraTabLayer layer;
    public final ChatContext2 viewModel;

    public CameraTabSelectListener(HomeCameraTabLayer homeCameraTabLayer, ChatContext2 chatContext2) {
        this.layer = homeCameraTabLayer;
        this.viewModel = chatContext2;
    }

    @Override
    public void onTabChange(CameraTabID.CameraSubTab subTab, int index, boolean fromUser) {
        // Index and fromUser are passed on unchanged with no filtering here, so programmatic tab
        // changes reach the layer just as user taps do.
        HomeCameraTabLayer.onSubTabSelected(layer, viewModel, subTab, index, fromUser);
    }
}
