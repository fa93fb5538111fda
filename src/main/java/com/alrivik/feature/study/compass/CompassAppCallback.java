package com.alrivik.feature.study.compass;

import com.uc.compass.export.WebCompass;

/**
 * The web container's host in the web camera window: when the page asks to close (finishApp, or
 * event 0), the window asks its owner to exit, as the plain compass window does.
 */
class CompassAppCallback extends WebCompass.AppHostAdapter {

    final CompassCameraWindow window;

    CompassAppCallback(CompassCameraWindow window) {
        this.window = window;
    }

    @Override
    public void finishApp() {
        if (window.mCallBacks != null) {
            window.mCallBacks.onWindowExitEvent(true);
        }
    }
}
