/*
 * Factory for TabManagerFactoryHolder; each create call builds a new EssayCorrectTab from the
 * given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import essay.correction.EssayCorrectTab;

public final class EssayCorrectTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new EssayCorrectTab(cameraTabContext);
    }
}
