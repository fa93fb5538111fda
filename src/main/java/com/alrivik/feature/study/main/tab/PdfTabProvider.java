package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.DuguangScanTab;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;

/**
 * Builds the PDF scan tab with the PDF sub-tab id and a new PaperScanConfig on every call.
 */
public final class PdfTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new DuguangScanTab(cameraTabContext, CameraSubTabID.PDF, new PaperScanConfig());
    }
}
