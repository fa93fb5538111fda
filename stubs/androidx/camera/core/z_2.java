/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

/** A camera's zoom abilities, as the zoom adapters read them. */
public interface z_2 {

    /** Whether the camera zooms linearly. */
    boolean c();
}
