/*
 * Factory that returns a new LicenseScanTabManager bound to the supplied camera tab context on
 * each call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.license.model.LicenseScanTabManager;

public final class LicenseScanTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new LicenseScanTabManager(cameraTabContext);
    }
}
