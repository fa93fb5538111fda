/*
 * Runnable that marks the resolution hint as showing and shows a center toast built around the
 * current resolution's display name. It always schedules ResolutionHintTimeoutRunnable 2500 ms
 * later.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;
import com.alrivik.feature.video.ResolutionNameHelper;

public final class ResolutionHintRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public ResolutionHintRunnable(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    @Override
    public final void run() {
        CenterViewManipulator manipulator = this.manipulator;
        manipulator.resolutionHintShowing = true;
        Resolution currentResolution = ((CloudPlayerItemState) manipulator.itemStore.getState().getValue()).getCurrentResolution();
        String name;
        // A missing resolution or name becomes an empty string. That skips the toast, but not the
        // flag or the timeout.
        if (currentResolution == null || (name = currentResolution.getName()) == null) {
            name = "";
        }
        if (name.length() > 0) {
            // The display name comes from ResolutionNameHelper.getDisplayName(name, false) and is
            // placed between two fixed text parts.
            manipulator.getCenterView()
                    .showToast("\u5f53\u524d\u4e3a" + ResolutionNameHelper.getDisplayName(name, false)
                    + "\u753b\u8d28,\u5f00\u542f\u300c\u81f3\u81fb\u5f71\u97f3\u300d\u53ef\u83b7\u5f97\u66f4\u4f73\u753b\u8d28\u4f53\u9a8c",
                    null, true, null);
        }
        manipulator.postDelayed(new ResolutionHintTimeoutRunnable(manipulator), 2500L);
    }
}
