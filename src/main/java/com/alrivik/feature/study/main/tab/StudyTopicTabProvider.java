/*
 * Factory that creates a new StudyTopicTab as the tab manager for each given context.
 */
package com.alrivik.feature.study.main.tab;

public final class StudyTopicTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new com.alrivik.feature.study.main.studytopic.StudyTopicTab(cameraTabContext);
    }
}
