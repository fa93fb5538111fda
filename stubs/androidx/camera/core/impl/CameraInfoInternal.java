/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;

/** A camera info that can give the implementation behind it. */
public interface CameraInfoInternal extends CameraInfo {

    /** The implementation under any wrapping; itself when it wraps nothing. */
    @NonNull
    CameraInfoInternal l();
}
