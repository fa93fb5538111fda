/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;

/** A camera's camera2 characteristics. */
public final class CameraCharacteristicsCompat {

    @NonNull
    private final CameraCharacteristics characteristics;

    public CameraCharacteristicsCompat(@NonNull CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /** The camera2 characteristics themselves. */
    @NonNull
    public CameraCharacteristics c() {
        return characteristics;
    }
}
