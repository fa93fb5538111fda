/*
 * Runnable that sets wifiTipShown and shows a resolution tip whose text CacheKeyHelper.getTipText
 * builds from the current resolution. It then posts ResolutionTipTimeoutRunnable 2500 ms later.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import app.clouddrive.video.CacheKeyHelper;

public final class ResolutionTipRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public ResolutionTipRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    public final void run() {
        this.manipulator.wifiTipShown = true;
        this.manipulator.getCenterView().showResolutionTip(CacheKeyHelper.INSTANCE.getTipText(true, ((CloudPlayerItemState) this.manipulator.itemStore.getState().getValue()).getCurrentResolution()));
        this.manipulator.postDelayed(new ResolutionTipTimeoutRunnable(this.manipulator), 2500);
    }
}
