package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.compass.CompassCameraResConfigManager;

import java.util.LinkedHashMap;

/**
 * The one set of capture resolution configs of the app (see CompassCameraResConfigManager), shared
 * by the camera, which fills in what the device supports, and by the pages that later need to
 * know how a picture was taken (e.g. whether its resolution is charged on export).
 */
public final class CMResolutionConfigManager {

    private static final CMResolutionConfigManager INSTANCE = new CMResolutionConfigManager();

    private final CompassCameraResConfigManager configs = new CompassCameraResConfigManager();

    private CMResolutionConfigManager() {
    }

    @NonNull
    public static CMResolutionConfigManager getInstance() {
        return INSTANCE;
    }

    /** The configs of the resolutions, in menu order. */
    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getConfigs() {
        return configs.getConfigs();
    }

    /** The config of a resolution; null for a mode with none (e.g. NOT_SET or null). */
    @Nullable
    public CaptureModeConfig getConfig(@Nullable CAPTURE_MODE mode) {
        return mode == null ? null : configs.getConfigs().get(mode);
    }
}
