/*
 * Turns a capture mode's target size into an orientation-independent preview aspect ratio (long
 * side over short side, 4:3 when unknown) and stores one chosen ratio in PreferenceStore under a
 * single key.
 */
package com.alrivik.feature.study.main.camera;

import android.os.Build;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import fv2.PreferenceStore;

public class CameraResolutionUtil {

    private static final String KEY_CAMERA_RESOLUTION = "key_camera_resolution";
    /**
     * 4:3, about 1.333, used whenever no usable size exists.
     */
    private static final float DEFAULT_RATIO = 4 * 1.0f / 3;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static float getPreviewAspectRatio(CaptureModeConfig modeConfig) {
        float r = DEFAULT_RATIO;
        if (modeConfig == null || modeConfig.getTargetSize() == null) {
            return r;
        }
        Size targetSize = modeConfig.getTargetSize();
        // Taking the longer side over the shorter makes 3000x4000 and 4000x3000 both give 1.333.
        int m1 = Math.max(targetSize.getHeight(), targetSize.getWidth());
        int m2 = Math.min(targetSize.getHeight(), targetSize.getWidth());
        if (m1 == 0 || m2 == 0) {
            return DEFAULT_RATIO;
        }
        return m1 * 1.0f / m2;
    }

    public static float getSavedResolution() {
        // Returns the 4:3 default until saveResolution has stored a value.
        return PreferenceStore.getFloat(KEY_CAMERA_RESOLUTION, DEFAULT_RATIO);
    }

    /**
     * Only type 1 is persisted; calls with any other type change nothing.
     */
    public static void saveResolution(float resolution, int type) {
        if (type == 1) {
            PreferenceStore.putFloat(KEY_CAMERA_RESOLUTION, resolution);
        }
    }

}
