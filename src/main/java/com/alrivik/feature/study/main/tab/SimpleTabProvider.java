/*
 * Factory that returns a new SimpleTab bound to the given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import simpletab.SimpleTab;

public final class SimpleTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new SimpleTab(cameraTabContext);
    }
}
