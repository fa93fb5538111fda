/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

/** The settings CameraX starts with. The stand-in camera needs none, so it holds nothing. */
public final class CameraXConfig {
}
