/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Coordinates cameras that run at the same time. */
public interface CameraCoordinator {

    /** Adds a listener for camera mode changes. */
    void a(@NonNull ConcurrentCameraModeListener listener);

    /** The current camera mode. */
    int b();

    /** The active camera paired with the given camera, or null. */
    @Nullable
    String c(@NonNull String cameraId);

    /** Sets the camera mode. */
    void d(int cameraMode);

    /** Resets the coordinator. */
    void e();

    /** Told when the camera mode changes, with the old and the new mode. */
    interface ConcurrentCameraModeListener {
        void a(int prevMode, int currMode);
    }
}
