package com.alrivik.feature.study.main.universal.result;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;

/**
 * Hears the thumbnail of the universal result: tapping it leaves the result for the picture it
 * came from. The window leaves once, however often it is tapped.
 */
public class ThumbnailObserver implements Observer<CameraEventHub.StudyMainEvent> {
    final UniversalResultWindow window;

    ThumbnailObserver(UniversalResultWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(CameraEventHub.StudyMainEvent event) {
        if (window.finished || window.getUICallbacks() == null) {
            return;
        }
        window.finished = true;
        window.getUICallbacks().onWindowExitEvent(false);
    }
}
