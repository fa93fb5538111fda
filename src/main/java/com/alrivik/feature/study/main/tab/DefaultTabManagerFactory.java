/*
 * Factory that gives the tab registry a PosePhotoTabManager built on the supplied camera tab
 * context.
 */
package com.alrivik.feature.study.main.tab;

import app.certificate.PosePhotoTabManager;

public final class DefaultTabManagerFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new PosePhotoTabManager(context);
    }
}
