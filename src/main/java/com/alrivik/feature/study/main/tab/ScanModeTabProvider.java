/*
 * Builds a new PaperScanTab for the context on each call, using PaperScanTab's scanConfig preset.
 */
package com.alrivik.feature.study.main.tab;

import study.paper.PaperScanTab;

public final class ScanModeTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaperScanTab(cameraTabContext, PaperScanTab.scanConfig);
    }
}
