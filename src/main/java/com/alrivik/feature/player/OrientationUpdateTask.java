/*
 * Applies the orientation carried by a float-little display status to the given manager, passing
 * false, 2 and null as the remaining updateOrientation arguments.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;

public final class OrientationUpdateTask implements Runnable {
    public final VideoFloatingWindowManager player;
    public final DisplayStatus status;

    public OrientationUpdateTask(VideoFloatingWindowManager cloudPlayerController, DisplayStatus displayStatus) {
        this.player = cloudPlayerController;
        this.status = displayStatus;
    }

    @Override
    public final void run() {
        // The status must be a DisplayStatus.FloatLittle; another subtype throws
        // ClassCastException when the task runs, not when it is built.
        ScreenOrientation orientation = ((DisplayStatus.FloatLittle) status).getOrientation();
        VideoFloatingWindowManager.updateOrientation(player, orientation, false, 2, null);
    }
}
