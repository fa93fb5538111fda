/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl;

import androidx.annotation.NonNull;

/** Told how a capture ends. Each outcome is ignored unless a subclass handles it. */
public abstract class CameraCaptureCallback {

    public void onCaptureCompleted(@NonNull CameraCaptureResult cameraCaptureResult) {
    }

    public void onCaptureFailed(@NonNull CameraCaptureFailure failure) {
    }

    public void onCaptureCancelled() {
    }
}
