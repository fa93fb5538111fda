package com.alrivik.feature.study.main.camera;

import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.main.TabLaunchParams;

import app.study.camera2.StudyCameraLifecycleListener;
import capture.PictureCallback;

/**
 * The camera of the study camera window, as its tabs and window use it: it follows the window's
 * lifecycle, takes pictures (with the tab's launch params, optionally in a multi-shot mode),
 * zooms and reports its preview size (as a CameraController) and the state of a tap to focus, and
 * is released with the window.
 */
public interface IStudyCameraSession extends StudyCameraLifecycleListener, CameraController {

    /** The state of a tap to focus. */
    enum TapFocusState {
        /** Focusing on the tapped point. */
        START,
        /** The tapped point is in focus. */
        SUCCESS,
        /** The camera could not focus there. */
        FAILED
    }

    /** Drops a tap focus, going back to continuous focus. */
    void resetTapFocus();

    void takePicture(TabLaunchParams params, PictureCallback callback);

    /** Takes pictures in a capture mode (e.g. a burst of several frames). */
    void takePictureWithMode(TabLaunchParams params, int captureMode, PictureCallback callback);

    LiveData<TapFocusState> getTapFocusStateLiveData();

    void onStart();

    void onStop();

    /** Closes the camera for good. */
    void release();
}
