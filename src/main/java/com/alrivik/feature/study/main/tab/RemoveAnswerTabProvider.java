package com.alrivik.feature.study.main.tab;

import scanmode.ScanModeTabManager;

/**
 * ScanModeTabManager driven by the static removeAnswerConfig instead of scanConfig or
 * defaultConfig.
 */
public final class RemoveAnswerTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new ScanModeTabManager(cameraTabContext, ScanModeTabManager.removeAnswerConfig);
    }
}
