/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

/** A frame's metadata. */
public interface ImageInfo {

    /** Clockwise rotation in degrees that shows the frame upright. */
    int getRotationDegrees();
}
