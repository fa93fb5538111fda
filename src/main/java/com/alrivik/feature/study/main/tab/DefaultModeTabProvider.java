/*
 * Builds a new PaperScanTab for the context on each call, always using the defaultConfig preset
 * held by PaperScanTab.
 */
package com.alrivik.feature.study.main.tab;

import study.paper.PaperScanTab;

public final class DefaultModeTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaperScanTab(cameraTabContext, PaperScanTab.defaultConfig);
    }
}
