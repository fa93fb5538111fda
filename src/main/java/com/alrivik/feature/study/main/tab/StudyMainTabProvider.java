/*
 * Factory that returns a new StudyMainTab, bound to the given camera tab context, on every call.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.StudyMainTab;

public final class StudyMainTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new StudyMainTab(cameraTabContext);
    }
}
