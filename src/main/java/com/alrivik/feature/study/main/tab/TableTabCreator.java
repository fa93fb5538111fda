/*
 * Factory that builds a FormScanTab fixed to the TABLE sub-tab, giving each tab manager it creates
 * its own new PaperScanConfig.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.FormScanTab;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;

public final class TableTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new FormScanTab(cameraTabContext, CameraSubTabID.TABLE, new PaperScanConfig());
    }
}
