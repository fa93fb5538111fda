/*
 * Factory for TabManagerFactoryHolder; each create call builds a new PaintRemoveTab from the given
 * camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.paint.PaintRemoveTab;

public final class PaintTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaintRemoveTab(cameraTabContext);
    }
}
