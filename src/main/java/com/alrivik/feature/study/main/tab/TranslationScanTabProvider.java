/*
 * Factory that returns a new TranslationScanTab for each camera tab context passed in.
 */
package com.alrivik.feature.study.main.tab;

import app.translation.TranslationScanTab;

public final class TranslationScanTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TranslationScanTab(cameraTabContext);
    }
}
