/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/** One camera of the device as CameraX describes it. */
public interface CameraInfo {

    /** The camera's open/close state. */
    LiveData<CameraState> a();

    /** The camera's zoom. */
    LiveData<ZoomState> b();

    /** Lens facing: 0 front, 1 back, other values for other lenses. */
    int d();

    /** Whether the camera has a flash unit. */
    boolean e();
}
