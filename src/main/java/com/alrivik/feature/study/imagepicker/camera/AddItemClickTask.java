package com.alrivik.feature.study.imagepicker.camera;

import com.alrivik.feature.study.imagepicker.CameraStatTracker;

/**
 * Runnable posted from the add tile of the grid that records its click stat.
 */
public final class AddItemClickTask implements Runnable {
    @Override
    public final void run() {
        CameraStatTracker.trackAddClick();
    }
}
