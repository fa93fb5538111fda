/*
 * Factory that returns a new ScanBookTabManager, bound to the given camera tab context, on every
 * call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.book.ScanBookTabManager;

public final class ScanBookTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new ScanBookTabManager(cameraTabContext);
    }
}
