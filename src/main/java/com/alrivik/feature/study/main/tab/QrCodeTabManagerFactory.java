/*
 * Factory that gives the tab registry a QRCodeCameraTabManager built on the supplied camera tab
 * context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.qrcode.QRCodeCameraTabManager;

public final class QrCodeTabManagerFactory implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext context) {
        return new QRCodeCameraTabManager(context);
    }
}
