/*
 * Factory that builds a RelicRecognitionTab for the RELIC_RECOGNITION sub tab, passing a new
 * PaperScanConfig to each created manager.
 */
package com.alrivik.feature.study.main.tab;

import app.relic.RelicRecognitionTab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;

public final class RelicTabFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(final CameraTabContext dependency) {
        return new RelicRecognitionTab(dependency, CameraSubTabID.RELIC_RECOGNITION, new PaperScanConfig());
    }
}
