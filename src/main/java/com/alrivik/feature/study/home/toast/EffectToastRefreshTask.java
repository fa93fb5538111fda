package com.alrivik.feature.study.home.toast;

import camerastat.CommonStatParams;

/**
 * Refreshes the common stat parameters from the scene context of the owner's layer.
 */
public final class EffectToastRefreshTask implements Runnable {

    public final EffectToastLayer.Owner owner;

    public EffectToastRefreshTask(EffectToastLayer.Owner owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CommonStatParams.refresh(EffectToastLayer.getSceneContext(this.owner.layer));
    }
}
