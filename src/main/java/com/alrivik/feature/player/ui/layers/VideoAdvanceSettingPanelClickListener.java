package com.alrivik.feature.player.ui.layers;

import android.view.View;

import playersetting.AdvanceSettingLauncher;

/**
 * Any click calls AdvanceSettingLauncher.launch. The clicked view is unused.
 */
public final class VideoAdvanceSettingPanelClickListener implements View.OnClickListener {
    public VideoAdvanceSettingPanelClickListener() {
    }

    @Override
    public final void onClick(View view) {
        AdvanceSettingLauncher.launch();
    }
}
