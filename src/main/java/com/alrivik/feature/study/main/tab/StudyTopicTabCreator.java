/*
 * Factory for TabManagerFactoryHolder; each create call builds a new StudyTopicTabManager from the
 * given camera tab context.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

public final class StudyTopicTabCreator implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new StudyTopicTabManager(cameraTabContext);
    }
}
