/*
 * Factory that returns a new RTSearchWordTabManager for the supplied camera tab context on each
 * call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.rttranslation.RTSearchWordTabManager;

public final class RTSearchWordTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new RTSearchWordTabManager(cameraTabContext);
    }
}
