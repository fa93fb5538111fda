package com.alrivik.feature.study.main.window;

import android.content.Context;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import app.study.camera2.StudyCameraView;

/**
 * Base of the study camera windows: a window that is its own {@link StudyCameraView}, so the camera
 * presenter reaches the window, its preview view and its page info through it.
 */
public abstract class AbsStudyCameraWindow extends AbsWindow implements StudyCameraView {

    public AbsStudyCameraWindow(Context context) {
        super(context);
    }

    /** Hands the camera config of the window (with its listener) on to the window's presenter. */
    public abstract void setCameraListener(StudyCameraWindowConfig config);

    @Override
    public AbsWindow getAbsWindow() {
        return this;
    }

    @Override
    public void setWindowCallBacks(WindowCallbacks callbacks) {
        super.setWindowCallBacks(callbacks);
    }

    /** The camera window went to the background; a subclass pauses its own views. */
    public void onPause() {
    }
}
