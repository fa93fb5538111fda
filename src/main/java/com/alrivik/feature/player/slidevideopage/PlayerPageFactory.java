package com.alrivik.feature.player.slidevideopage;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import app.novel.bridge.ForegroundProvider;

public final class PlayerPageFactory implements Function0 {
    public final Context context;

    public PlayerPageFactory(Context context) {
        this.context = context;
    }

    /**
     * Creates a new foreground state of the app (the page's timing exit asks it) on every call;
     * nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return new ForegroundProvider();
    }
}
