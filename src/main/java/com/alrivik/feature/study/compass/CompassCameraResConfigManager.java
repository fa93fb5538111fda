/*
 * Holds the capture resolution presets for the camera page and resolves a preset from a mode name.
 * The preset table is filled once, when an instance is created, and its high-quality sizes depend
 * on whether the device is treated as high-performance on a recent Android release.
 * getConfigByName maps the strings "hd", "normal", "middle" and "low" to modes. An empty or
 * unrecognised name yields the separate default config. getConfigs returns the live map, so any
 * change a caller makes is seen by later lookups.
 */
package com.alrivik.feature.study.compass;

import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.AddMorePageData;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.ucweb.common.util.SystemUtil;

import util.StringUtils2;

import java.util.LinkedHashMap;

public class CompassCameraResConfigManager {
    /**
     * The anonymous LinkedHashMap subclass fills itself in an instance initializer when the
     * manager is constructed. Iteration order stays HIGH_QUALITY, NORMAL, MIDDLE, LOW.
     */
    private final LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configs = new LinkedHashMap<CAPTURE_MODE, CaptureModeConfig>() {
        {
            CaptureModeConfig hd;
            // On a capable device the HD preset is 3300x4400 with an upper limit of 3600x4800.
            // Otherwise it is 3000x4000, capped at 3300x4400.
            if (supportsHighResolution()) {
                hd = new CaptureModeConfig(new Size(3300, 4400)).setMaxPictureSize(new Size(3600, 4800));
            } else {
                hd = new CaptureModeConfig(new Size(3000, 4000)).setMaxPictureSize(new Size(3300, 4400));
            }
            put(CAPTURE_MODE.HIGH_QUALITY, hd);
            // NORMAL takes its upper limit from the HD preset's picture size, so that limit
            // changes with the branch above.
            put(CAPTURE_MODE.NORMAL, new CaptureModeConfig(new Size(2400, 3200)).setMaxPictureSize(hd.getPictureSize()));
            put(CAPTURE_MODE.MIDDLE, new CaptureModeConfig(new Size(1920, 2560)));
            put(CAPTURE_MODE.LOW, new CaptureModeConfig(new Size(1440, 1920)));
        }
    };

    /**
     * Unlike the table entries, the default clears the resolution filter, takes its picture and
     * preview strategies from AddMorePageData when the manager is built, and enables a 3456x4608
     * high-resolution size.
     */
    private final CaptureModeConfig defaultConfig = new CaptureModeConfig(new Size(3000, 4000))
            .setResolutionFilter(null)
            .setPictureStrategy(AddMorePageData.getPictureStrategy())
            .setPreviewStrategy(AddMorePageData.getPreviewStrategy())
            .setHighResolutionSize(new Size(3456, 4608)).setUseHighResolution(true);

    static boolean supportsHighResolution() {
        // SDK_INT > O means API 27 or newer, and both conditions must hold.
        if (SystemUtil.isHighPerformanceDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            return true;
        }
        return false;
    }

    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getConfigs() {
        return configs;
    }

    @Nullable
    public CaptureModeConfig getConfigByName(String name) {
        // A null or empty name falls back to the default config rather than any table entry.
        if (StringUtils2.isEmpty(name)) {
            return defaultConfig;
        }
        CAPTURE_MODE mode = null;
        switch (name) {
            case "hd":
                mode = CAPTURE_MODE.HIGH_QUALITY;
                break;
            case "normal":
                mode = CAPTURE_MODE.NORMAL;
                break;
            case "low":
                mode = CAPTURE_MODE.LOW;
                break;
            case "middle":
                mode = CAPTURE_MODE.MIDDLE;
                break;
            default:
                break;
        }
        // Matching is exact and case-sensitive. For example, "middle" gives the 1920x2560 preset,
        // while "HD" matches no case and yields defaultConfig. The result is null only if the
        // mode's entry has been removed from the shared map.
        return mode != null ? configs.get(mode) : defaultConfig;
    }

    public CaptureModeConfig getDefaultConfig() {
        return defaultConfig;
    }

}
