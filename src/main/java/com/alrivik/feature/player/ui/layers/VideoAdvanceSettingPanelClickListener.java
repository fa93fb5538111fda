package com.alrivik.feature.player.ui.layers;

import android.view.View;

import app.common.AppRuntime;

/**
 * Any click opens the floating (draw over apps) permission settings. The clicked view is unused.
 */
public final class VideoAdvanceSettingPanelClickListener implements View.OnClickListener {
    public VideoAdvanceSettingPanelClickListener() {
    }

    @Override
    public final void onClick(View view) {
        AppRuntime.openFloatingPermissionSettings();
    }
}
