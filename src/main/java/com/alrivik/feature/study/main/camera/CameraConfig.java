package com.alrivik.feature.study.main.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import cms.CmsConfig;
import appcontext.AppContextHolder;

/**
 * The camera's settings. An instance reads and writes the user's tool settings (see
 * CameraToolSettings) and says whether the device has a camera. The static part holds the modes
 * that apply to every camera screen: the traceless ("wuhen") modes - local, where pictures are
 * processed on the device, and online, where they are processed but not kept - the camera mode,
 * and the algorithm switches that the CMS turns on or off.
 * The values for which the tree names no remote key stay at their defaults.
 */
public class CameraConfig extends CameraToolSettings {

    private static final String KEY_LOCAL_MODE = "key_camera_local_mode";
    private static final String KEY_INCOGNITO_MODE = "key_incognito_mode";
    private static final String KEY_CAMERA_MODE = "key_camera_mode";

    /** The camera mode of the paper (document) camera. */
    public static final int CAMERA_MODE_PAPER = 1;

    private static volatile boolean sInitialized;
    private static volatile boolean sLocalModeOn;
    private static volatile boolean sIncognitoMode;
    private static volatile int sCameraMode;

    @NonNull
    private final Context context;

    public CameraConfig(@NonNull Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /** The capture delay, in seconds, before the user has picked one: none. */
    public int getDefaultTimer() {
        return 0;
    }

    /** Reads the stored modes once; later calls do nothing. */
    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        sLocalModeOn = prefs.getBoolean(KEY_LOCAL_MODE, false);
        sIncognitoMode = prefs.getBoolean(KEY_INCOGNITO_MODE, false);
        sCameraMode = prefs.getInt(KEY_CAMERA_MODE, 0);
        sInitialized = true;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void store(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    // ---- traceless modes ----

    /** Turns the local traceless mode on or off: pictures are processed on the device only. */
    public static void setLocalModeOn(boolean on) {
        init();
        sLocalModeOn = on;
        store(KEY_LOCAL_MODE, on);
    }

    /** The privacy mode of the edit screens is the local traceless mode. */
    public static void setPrivacyMode(boolean enabled) {
        setLocalModeOn(enabled);
    }

    /** Turns the online traceless (incognito) mode on or off: pictures are not kept after processing. */
    public static void setIncognitoMode(boolean on) {
        init();
        sIncognitoMode = on;
        store(KEY_INCOGNITO_MODE, on);
    }

    public static boolean isWuhenEnabled() {
        init();
        return sLocalModeOn;
    }

    public static boolean isWuhenOnlineEnabled() {
        init();
        return sIncognitoMode;
    }

    public static boolean isWuhenOnline() {
        return isWuhenOnlineEnabled();
    }

    // ---- camera mode ----

    /** The mode the camera was last opened in. */
    public static int getCameraMode() {
        init();
        return sCameraMode;
    }

    public static boolean isPaperMode() {
        return getCameraMode() == CAMERA_MODE_PAPER;
    }

    // ---- algorithm switches ----

    public static boolean isEdgeDetectEnabled() {
        return true;
    }

    public static boolean isDocDetectEnabled() {
        return true;
    }

    public static boolean isPerspectiveEnabled() {
        return true;
    }

    public static boolean isNativeAlgorithmEnabled() {
        return true;
    }

    /** Whether members export without the member check; off unless the CMS turns it on. */
    public static boolean isMemberFree() {
        return false;
    }

    // ---- instance ----

    /** Whether the device has a camera. */
    public boolean isAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether the settings are still being read; they are read when asked for, so never. */
    public boolean isLoading() {
        return false;
    }

    public boolean getAutoCrop() {
        return isAutoCropEnabled();
    }

    public boolean getAutoRotate() {
        return isAutoRotateEnabled();
    }

    /** The flash mode the user chose last. */
    public int readFlashMode() {
        return getFlashMode();
    }

    /** Reads the stored modes and returns these settings, ready to use. */
    @NonNull
    public CameraConfig build() {
        init();
        return this;
    }
}
