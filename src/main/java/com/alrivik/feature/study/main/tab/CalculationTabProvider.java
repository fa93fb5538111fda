/*
 * Factory that builds a new CalculationTab for every camera tab context passed to create.
 */
package com.alrivik.feature.study.main.tab;

import study.calculation.CalculationTab;

public final class CalculationTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new CalculationTab(cameraTabContext);
    }
}
