package com.alrivik.feature.study.main.camera;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * The camera tool switches the user sets in the tools panel (auto crop, auto rotate, second
 * focus, auto shoot, multi combine, level meter, grid, flash), kept in the camera's preferences
 * file under their "key_tool_..." keys so that every screen reads the same values.
 */
public class CameraToolSettings {

    /** The preferences file of the camera settings. */
    public static final String PREFS_NAME = "camera_tool_settings";

    public static final String KEY_AUTO_CROP = "key_tool_auto_crop";
    public static final String KEY_AUTO_ROTATE = "key_tool_auto_rotate";
    public static final String KEY_SECOND_FOCUS = "key_tool_second_focus";
    public static final String KEY_AUTO_SHOOT = "key_tool_auto_shoot";
    public static final String KEY_MULTI_COMBINE = "key_local_multi_combine";
    public static final String KEY_LEVEL_METER = "key_tool_level_meter";
    public static final String KEY_GRID = "key_tool_grid";
    public static final String KEY_FLASH = "key_tool_flash";
    public static final String KEY_FLASH_BEFORE_TORCH = "key_tool_flash_state_before_torch_flash";

    /** The flash mode when none was chosen: off. */
    public static final int FLASH_OFF = 3;

    /** Whether auto shoot is watching the preview for a page right now. */
    public static volatile boolean sAutoShootDetecting;

    @NonNull
    private final SharedPreferences prefs;

    public CameraToolSettings(@NonNull Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(@NonNull String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean isAutoCropEnabled() {
        return getBoolean(KEY_AUTO_CROP, true);
    }

    /** Auto rotate needs auto crop, so it counts as off while auto crop is off. */
    public boolean isAutoRotateEnabled() {
        return isAutoCropEnabled() && getBoolean(KEY_AUTO_ROTATE, true);
    }

    public boolean isSecondFocusEnabled() {
        return getBoolean(KEY_SECOND_FOCUS, false);
    }

    public boolean isAutoShootEnabled() {
        return getBoolean(KEY_AUTO_SHOOT, false);
    }

    public boolean isMultiCombineEnabled() {
        return getBoolean(KEY_MULTI_COMBINE, false);
    }

    public boolean isLevelMeterEnabled() {
        return getBoolean(KEY_LEVEL_METER, false);
    }

    public boolean isGridEnabled() {
        return getBoolean(KEY_GRID, false);
    }

    /** The chosen flash mode; off when none was chosen. */
    public int getFlashMode() {
        return getInt(KEY_FLASH, FLASH_OFF);
    }

    /** The flash mode to go back to when the torch is turned off. */
    public int getFlashModeBeforeTorch() {
        return getInt(KEY_FLASH_BEFORE_TORCH, FLASH_OFF);
    }
}
