/*
 * Builds a FaceSmileTab on each create call, passing the context along with the fixed FACE_SMILE
 * sub-tab id.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import facesmile.FaceSmileTab;

public final class FaceSmileTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new FaceSmileTab(cameraTabContext, CameraSubTabID.FACE_SMILE);
    }
}
