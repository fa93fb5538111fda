/*
 * Builds the duguang PaperScanTab with the PAPER_SCAN sub-tab id and a newly constructed
 * PaperScanConfig on each call, so no config instance is shared.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTab;

public final class PaperScanTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaperScanTab(cameraTabContext, CameraSubTabID.PAPER_SCAN, new PaperScanConfig());
    }
}
