/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraXConfig;

/** The camera2-backed CameraX config. */
public final class Camera2Config {

    private Camera2Config() {
    }

    /** The default config; a new one on each call. */
    @NonNull
    public static CameraXConfig a() {
        return new CameraXConfig();
    }
}
