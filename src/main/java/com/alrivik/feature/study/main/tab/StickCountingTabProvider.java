/*
 * Builds a StickCountingTab on each create call, passing the context together with the fixed
 * STICK_COUNTING sub-tab id.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import counting.StickCountingTab;

public final class StickCountingTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new StickCountingTab(cameraTabContext, CameraSubTabID.STICK_COUNTING);
    }
}
