package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;

import app.camera.viewmodel.ChatContext2;

/**
 * Holds only the tab layer and view model passed in, and overrides no methods here.
 */
public final class CameraTabSelectListener implements HomeScrollSubTabView.TabSelectListener {
    public final HomeCameraTabLayer layer;
    public final ChatContext2 viewModel;

    public CameraTabSelectListener(HomeCameraTabLayer homeCameraTabLayer, ChatContext2 chatContext2) {
        this.layer = homeCameraTabLayer;
        this.viewModel = chatContext2;
    }
}
