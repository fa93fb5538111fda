/*
 * Waits until invoke is called before asking BrightnessUtil.fromContext for the stored context.
 * Every call asks again.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;

import com.alrivik.feature.video.BrightnessUtil;

import kotlin.jvm.functions.Function0;

public final class VideoUtilsProvider implements Function0 {
    public final Context context;

    public VideoUtilsProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return BrightnessUtil.fromContext(this.context);
    }
}
