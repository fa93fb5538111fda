/*
 * Factory for TabManagerFactoryHolder; each create call builds a new LegacyScanningTab from the
 * given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.duguang.LegacyScanningTab;

public final class LegacyScanningTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new LegacyScanningTab(cameraTabContext);
    }
}
