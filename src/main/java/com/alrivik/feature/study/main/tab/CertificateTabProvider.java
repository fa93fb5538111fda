/*
 * Factory that returns a new CertificateTabManager, bound to the given camera tab context, on each
 * create call.
 */
package com.alrivik.feature.study.main.tab;

import certificate.stats.CertificateTabManager;

public final class CertificateTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new CertificateTabManager(cameraTabContext);
    }
}
