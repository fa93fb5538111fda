/*
 * Builds a SelfieAdmissionTab on each create call, passing the context with the fixed
 * SELFIE_ADMISSION sub-tab id.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import selfie.SelfieAdmissionTab;

public final class SelfieAdmissionTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new SelfieAdmissionTab(cameraTabContext, CameraSubTabID.SELFIE_ADMISSION);
    }
}
