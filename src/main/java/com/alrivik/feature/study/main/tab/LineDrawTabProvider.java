/*
 * Builds a PaperScanTabManager tagged LINE_DRAW on each call. Each one gets its own newly
 * constructed PaperScanConfig, so tabs never share one config instance.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTabManager;

public final class LineDrawTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaperScanTabManager(cameraTabContext, CameraSubTabID.LINE_DRAW, new PaperScanConfig());
    }
}
