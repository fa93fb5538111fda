/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

import androidx.annotation.NonNull;

/** The frame analysis use case; only its analyzer interface is used. */
public final class ImageAnalysis {

    private ImageAnalysis() {
    }

    /** Receives each frame; it must close the frame when done. */
    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }
}
