/*
 * Logs the "camera_use_scene1" event on every change. The value must be a List or the cast throws.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.appComment.AppCommentManager;

import java.util.List;

public final class CameraSceneListObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        List list = (List) obj;
        AppCommentManager.getInstance().logEvent("camera_use_scene1");
    }
}
