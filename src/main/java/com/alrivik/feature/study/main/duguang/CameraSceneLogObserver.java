/*
 * Logs the "camera_use_scene1" event on every change. The value must be a StudyMainEvent or the
 * cast throws.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.main.CameraEventHub;

public final class CameraSceneLogObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent studyMainEvent = (CameraEventHub.StudyMainEvent) obj;
        AppCommentManager.getInstance().logEvent("camera_use_scene1");
    }
}
