/*
 * Factory that creates a new PaperFlowController as the tab manager for each given context.
 */
package com.alrivik.feature.study.main.tab;

public final class PaperFlowTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new com.alrivik.feature.study.main.testpaper.PaperFlowController(cameraTabContext);
    }
}
