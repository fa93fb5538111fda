/*
 * Applies the orientation from a floating-window display status to the manager when run, so the
 * update can be deferred by posting it.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;

public final class ApplyOrientationRunnable implements Runnable {

    public final VideoFloatingWindowManager manager;

    public final DisplayStatus status;

    public ApplyOrientationRunnable(VideoFloatingWindowManager videoFloatingWindowManager, DisplayStatus value) {
        this.manager = videoFloatingWindowManager;
        this.status = value;
    }

    @Override
    public final void run() {
        // The cast requires status to be a DisplayStatus.FloatLittle; any other subtype makes run
        // throw ClassCastException.
        ScreenOrientation orientation = ((DisplayStatus.FloatLittle) status).getOrientation();
        // mask 2: the boolean argument keeps its default value
        VideoFloatingWindowManager.updateOrientation(
                manager,
                orientation,
                false,
                2,
                null
        );
    }
}
