/*
 * Runnable that shows a quality tip naming the item's current resolution, then schedules
 * QualityTipTimeoutRunnable to run 2500 ms later.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;
import com.alrivik.feature.video.VideoUtils;

public final class QualityTipRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public QualityTipRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    public final void run() {
        String name;
        // wifiTipShown is set before any check, so it becomes true even when no tip text is shown.
        this.manipulator.wifiTipShown = true;
        Resolution currentResolution = ((CloudPlayerItemState) this.manipulator.itemStore.getState().getValue()).getCurrentResolution();
        // A missing resolution or name becomes the empty string, which skips the tip; the timeout
        // below is posted either way.
        if (currentResolution == null || (name = currentResolution.getName()) == null) {
            name = "";
        }
        if (name.length() > 0) {
            this.manipulator.getCenterView().showTip("当前为" + VideoUtils.formatResolutionName(name, false) + "画质,开启「至臻影音」可获得更佳画质体验", null, true);
        }
        this.manipulator.postDelayed(new QualityTipTimeoutRunnable(this.manipulator), 2500);
    }
}
