/*
 * Keeps the screen orientation the app last requested in one static field and applies orientation
 * requests to an Activity. applyOrientation is the only writer of that field: it downgrades
 * sensor- or user-driven modes to portrait on devices DeviceChecker rejects, records the result,
 * then requests it from the Activity. isLandscape reads the recorded value and falls back to the
 * app's current configuration while nothing is recorded.
 */
package com.alrivik.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import appcontext.AppContextHolder;
import device.DeviceChecker;

public class ScreenOrientationHelper {
    /**
     * -1 means nothing has been recorded yet. The value lives only in memory for the process
     * lifetime, and -1 equals SCREEN_ORIENTATION_UNSPECIFIED, so recording UNSPECIFIED looks the
     * same as never recording.
     */
    private static int lastOrientation = -1;

    /**
     * @return 应用最后运用的所屏方向
     */
    public static int getLastOrientation() {
        return lastOrientation;
    }

    /**
     * @return true: 默认横屏模式
     */
    public static boolean isLandscape() {
        // With nothing recorded, the current resource configuration decides. A null context or a
        // non-landscape configuration falls through to the checks below, which -1 never matches,
        // giving false.
        if (lastOrientation == -1){
            Context context = AppContextHolder.getContext();

            if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        }

        return lastOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
               lastOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
               lastOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
               lastOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }


    /**
     * 持久化为横屏模式：SCREEN_ORIENTATION_SENSOR_LANDSCAPE
     */
    public static void lockLandscape(Activity activity) {
        applyOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 若当前手机不能横屏，则持久化为竖屏模式
     * @return screenOrientation
     */
    public static int sanitizeOrientation(Activity activity, int screenOrientation) {
        // Only modes that leave the choice to the sensor, the user or another activity are
        // replaced. Fixed modes such as SENSOR_LANDSCAPE pass through even on devices that fail
        // the check, so lockLandscape is never downgraded. For example, SENSOR on such a device
        // becomes PORTRAIT.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER) {

            if (!DeviceChecker.isAllowed(activity)) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        return screenOrientation;
    }

    /**
     * 应用屏幕方向的通用方法，可复用
     * @param activity 要操作的 Activity 实例
     * @param screenOrientation 要持久化的屏幕方向
     */
    public static void applyOrientation(Activity activity, int screenOrientation) {
        // A null activity returns early, leaving the recorded orientation unchanged.
        if (activity == null) return;

        screenOrientation = sanitizeOrientation(activity, screenOrientation);
        lastOrientation = screenOrientation;

        // Skips the request when the Activity already asks for this orientation, but the field
        // above is updated either way.
        if (activity.getRequestedOrientation() != screenOrientation){
            activity.setRequestedOrientation(screenOrientation);
        }
    }
}
