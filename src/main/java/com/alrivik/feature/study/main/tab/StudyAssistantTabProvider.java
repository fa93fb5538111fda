/*
 * Factory that returns a new StudyAssistantTabManager for the supplied camera tab context on each
 * call.
 */
package com.alrivik.feature.study.main.tab;

import study.assistant.StudyAssistantTabManager;

public final class StudyAssistantTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new StudyAssistantTabManager(cameraTabContext);
    }
}
