/*
 * Factory that creates a new UniversalTabManager bound to the given context.
 */
package com.alrivik.feature.study.main.tab;

import app.study.UniversalTabManager;

public final class UniversalTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new UniversalTabManager(cameraTabContext);
    }
}
