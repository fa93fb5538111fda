/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.internal.compat;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/** The device's camera manager. */
public final class CameraManagerCompat {

    /**
     * The sets of camera ids that can run at the same time. The stand-in device has no cameras,
     * so there are none.
     */
    @NonNull
    public Set<Set<String>> d() throws CameraAccessExceptionCompat {
        return new HashSet<>();
    }
}
