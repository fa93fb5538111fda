/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.internal.compat;

/** The camera could not be reached. */
public class CameraAccessExceptionCompat extends Exception {

    public CameraAccessExceptionCompat(String message) {
        super(message);
    }
}
