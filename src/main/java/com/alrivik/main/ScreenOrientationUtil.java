package com.alrivik.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Turns the screen of an activity. */
public final class ScreenOrientationUtil {

    private ScreenOrientationUtil() {
    }

    /** Asks for that orientation (an ActivityInfo.SCREEN_ORIENTATION_ value) unless it is already asked for. */
    public static void setRequestedOrientation(Activity activity, int orientation) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /** Landscape, either way up as the sensor says. */
    public static void requestLandscape(Activity activity) {
        setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
