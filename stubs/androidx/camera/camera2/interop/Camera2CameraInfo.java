/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.interop;

import androidx.annotation.NonNull;

/** The camera2 view of a camera: its camera2 id. */
@ExperimentalCamera2Interop
public final class Camera2CameraInfo {

    @NonNull
    private final String cameraId;

    public Camera2CameraInfo(@NonNull String cameraId) {
        this.cameraId = cameraId;
    }

    /** The camera2 id. */
    @NonNull
    public String a() {
        return cameraId;
    }
}
