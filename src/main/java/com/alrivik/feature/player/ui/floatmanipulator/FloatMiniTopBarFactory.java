/*
 * Function0 that builds a new MiniTopBarView from the stored context on each invoke, so callers
 * never share one view between calls.
 */
package com.alrivik.feature.player.ui.floatmanipulator;

import android.content.Context;

import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView;

import kotlin.jvm.functions.Function0;

public final class FloatMiniTopBarFactory implements Function0 {

    public final Context context;

    public FloatMiniTopBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new MiniTopBarView(context);
    }
}
