/*
 * Factory that builds a PaperScanningTab for the PICTURE_WORD sub tab, giving each created manager
 * its own new PaperScanConfig.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.duguang.PaperScanningTab;

public final class PictureWordTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(final CameraTabContext dependency) {
        return new PaperScanningTab(dependency, CameraSubTabID.PICTURE_WORD, new PaperScanConfig());
    }
}
