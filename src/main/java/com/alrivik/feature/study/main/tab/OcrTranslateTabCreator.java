/*
 * Factory for TabManagerFactoryHolder; each create call builds a new OcrTranslateTabManager from
 * the given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import app.translation.OcrTranslateTabManager;

public final class OcrTranslateTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new OcrTranslateTabManager(cameraTabContext);
    }
}
