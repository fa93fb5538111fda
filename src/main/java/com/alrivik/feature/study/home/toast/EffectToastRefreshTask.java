package com.alrivik.feature.study.home.toast;

import com.alrivik.feature.study.home.tab.CameraStatReporter;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;

/**
 * Refreshes the common stat parameters of the owner toast model from the layer's scene context.
 */
public final class EffectToastRefreshTask implements Runnable {

    public final TabToastVModel owner;
    private final ChatContext2 sceneContext;

    public EffectToastRefreshTask(TabToastVModel owner, ChatContext2 sceneContext) {
        this.owner = owner;
        this.sceneContext = sceneContext;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (Map.Entry<String, String> entry : CameraStatReporter.buildCommonParams(this.sceneContext).entrySet()) {
            this.owner.putStatParam(entry.getKey(), entry.getValue());
        }
    }
}
