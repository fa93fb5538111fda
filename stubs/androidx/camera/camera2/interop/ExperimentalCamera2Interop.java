/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.interop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks camera2 interop APIs whose use must be opted into. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalCamera2Interop {
}
