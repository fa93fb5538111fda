package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

/** The keys of the camera's settings that its results read. */
public final class CameraSettingKeys {

    /** The question mode of the camera; the same key as StudyCameraWindowConfig.qcMode. */
    public static final ConfigKey<String> QC_MODE = StudyCameraWindowConfig.qcMode;

    private CameraSettingKeys() {
    }
}
