/*
 * Factory that returns a new TestTab bound to the given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import testtab.TestTab;

public final class TestTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestTab(cameraTabContext);
    }
}
