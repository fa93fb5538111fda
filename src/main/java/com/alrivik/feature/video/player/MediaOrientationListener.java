package com.alrivik.feature.video.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held while the detector is enabled and keeps it on the detector as a
 * screen orientation: upright is portrait, turned right (top to the left) is landscape, turned
 * left is reverse landscape, upside down is reverse portrait. A device lying flat reports no angle
 * and changes nothing.
 */
final class MediaOrientationListener extends OrientationEventListener {
    private final MediaOrientationDetector detector;

    MediaOrientationListener(MediaOrientationDetector detector, Context context) {
        super(context);
        this.detector = detector;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        if (degrees >= 315 || degrees < 45) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees < 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (orientation != MediaOrientationDetector.getOrientation(detector)) {
            MediaOrientationDetector.setOrientation(detector, orientation);
        }
    }
}
