/*
 * Builds a HumanCountingTab on each create call, passing the context together with the fixed
 * HUMAN_COUNTING sub-tab id.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import counting.HumanCountingTab;

public final class HumanCountingTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new HumanCountingTab(cameraTabContext, CameraSubTabID.HUMAN_COUNTING);
    }
}
