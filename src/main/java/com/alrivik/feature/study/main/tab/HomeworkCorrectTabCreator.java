/*
 * Factory for TabManagerFactoryHolder; each create call builds a new HomeworkCorrectTabManager
 * from the given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;

public final class HomeworkCorrectTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new HomeworkCorrectTabManager(cameraTabContext);
    }
}
