/*
 * Function0 that constructs a new SetAnchorSeekBar on the stored context at each invoke, so every
 * caller gets its own seek bar instance.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import com.alrivik.feature.player.ui.view.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelSeekBarFactory implements Function0 {
    public final Context context;

    public VideoSetAnchorPanelSeekBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new SetAnchorSeekBar(context);
    }
}
