/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl;

import androidx.annotation.NonNull;

/** Why a capture failed. */
public class CameraCaptureFailure {

    public enum Reason {
        ERROR
    }

    @NonNull
    private final Reason reason;

    public CameraCaptureFailure(@NonNull Reason reason) {
        this.reason = reason;
    }

    @NonNull
    public Reason a() {
        return reason;
    }
}
