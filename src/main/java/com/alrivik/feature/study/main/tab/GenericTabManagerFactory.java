/*
 * Factory that gives the tab registry a PaperCorrectTabManager built on the supplied camera tab
 * context.
 */
package com.alrivik.feature.study.main.tab;

import app.study.camera.PaperCorrectTabManager;

public final class GenericTabManagerFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new PaperCorrectTabManager(context);
    }
}
