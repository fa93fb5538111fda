package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.main.tab.CameraTabContext;

/** The study topic (question) tab of the camera: the tab run by {@link StudyTopicTabManager}. */
public class StudyTopicTab extends StudyTopicTabManager {

    public StudyTopicTab(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
    }
}
