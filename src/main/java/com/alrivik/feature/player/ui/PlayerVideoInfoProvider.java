/*
 * Each invoke calls VideoUtils.getVideoInfo with the context given at construction and returns its
 * result. Nothing is cached, so the helper runs again on every call.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;

import com.alrivik.feature.video.VideoUtils;

import kotlin.jvm.functions.Function0;

public final class PlayerVideoInfoProvider implements Function0 {
    public final Context context;

    public PlayerVideoInfoProvider(Context context) {
        this.context = context;
    }

    public final Object invoke() {
        int i = Manipulator.NO_STATE;
        return VideoUtils.getVideoInfo(this.context);
    }
}
