package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.tab.BaseShootTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

/**
 * The study camera's main tab: the plain shoot tab, whose shot (or picked image) opens the study
 * result window through BaseShootTabManager. Its camera starts as soon as the tab is created,
 * since it is the tab the study camera opens on.
 */
public class StudyMainTab extends BaseShootTabManager {

    public StudyMainTab(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
    }

    @Override
    protected boolean shouldStartOnCreate() {
        return true;
    }
}
