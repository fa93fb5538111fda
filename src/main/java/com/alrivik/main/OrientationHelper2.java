/*
 * Tracks the last orientation requested through this class in one static field and applies that
 * orientation to an activity. setOrientation is the only method that writes the field;
 * rotateScreen and lockSensorLandscape both go through it, and isLandscape reads the tracked value
 * rather than the device's actual orientation.
 */
package com.alrivik.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationHelper2 {

    /**
     * Starts as unspecified, so isLandscape is false until a landscape value has been set.
     */
    private static int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static int getOrientation(){
        return currentOrientation;
    }

    public static boolean isLandscape() {
        return currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                currentOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }



    /**
     * Toggles: any of the four landscape values leads to portrait, while anything else, including
     * unspecified, leads to sensor landscape.
     */
    public static void rotateScreen(Activity activity) { setOrientation(activity, isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); }

    public static void lockSensorLandscape(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setOrientation(Activity activity, int orientation) {
        // A null activity returns before the field is updated, so the tracked state stays
        // unchanged.
        if (activity == null) {
            return;
        }
        currentOrientation = orientation;
        activity.setRequestedOrientation(orientation);
    }
}
