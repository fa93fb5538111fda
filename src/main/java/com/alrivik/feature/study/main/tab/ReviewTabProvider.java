/*
 * Factory that returns a new MistakeRecordTab as the tab manager for each context.
 */
package com.alrivik.feature.study.main.tab;

import app.camera.tab.MistakeRecordTab;

public final class ReviewTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new MistakeRecordTab(cameraTabContext);
    }
}
