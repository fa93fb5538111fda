package com.alrivik.feature.study.main.tab;

import velrorix.VelroRixTabManager;

/**
 * Creates a new VelroRixTabManager for each context; no sub-tab id is passed.
 */
public final class VelroRixTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new VelroRixTabManager(cameraTabContext);
    }
}
