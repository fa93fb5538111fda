package com.alrivik.feature.study.main.camera;

import android.util.Size;

import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.main.TabLaunchParams;
import com.google.common.util.concurrent.ListenableFuture;

import app.study.camera2.StudyCameraLifecycleListener;
import camerainfo.ZoomState;
import capture.PictureCallback;

/**
 * The camera of the study camera window, as its tabs and window use it: it follows the window's
 * lifecycle, takes pictures (with the tab's launch params, optionally in a multi-shot mode),
 * zooms, reports its preview size and the state of a tap to focus, and is released with the
 * window.
 */
public interface IStudyCameraSession extends StudyCameraLifecycleListener {

    /** The state of a tap to focus. */
    enum TapFocusState {
        /** Focusing on the tapped point. */
        START,
        /** The tapped point is in focus. */
        SUCCESS,
        /** The camera could not focus there. */
        FAILED
    }

    /** The size of the preview stream. */
    Size getPreviewSize();

    /** Drops a tap focus, going back to continuous focus. */
    void resetTapFocus();

    void takePicture(TabLaunchParams params, PictureCallback callback);

    /** Takes pictures in a capture mode (e.g. a burst of several frames). */
    void takePictureWithMode(TabLaunchParams params, int captureMode, PictureCallback callback);

    /** The camera's zoom; null until the camera is open. */
    LiveData<ZoomState> getZoomState();

    ListenableFuture<Void> setZoomRatio(float zoomRatio, boolean animate);

    float getZoomRatio();

    LiveData<TapFocusState> getTapFocusStateLiveData();

    void onStart();

    void onStop();

    /** Closes the camera for good. */
    void release();
}
