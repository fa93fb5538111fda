/*
 * Factory for TabManagerFactoryHolder; each create call builds a new OcrTabManager from the given
 * camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.duguang.OcrTabManager;

public final class OcrTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new OcrTabManager(cameraTabContext);
    }
}
