package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.player.ui.layers.VideoSetAnchorPanel;
import android.content.Context;

import com.alrivik.feature.video.player.view.TextProgressBar;

import kotlin.jvm.functions.Function0;

public final class ProgressBarFactory implements Function0 {
    public final Context context;

    public ProgressBarFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns a new progress bar on every call, built with the context given at construction.
     */
    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = VideoSetAnchorPanel.sClassInit;
        return new TextProgressBar(context);
    }
}
