/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LiveData;

/** A camera info that passes every call to the one it wraps. */
public class ForwardingCameraInfo implements CameraInfoInternal {

    @NonNull
    private final CameraInfoInternal delegate;

    public ForwardingCameraInfo(@NonNull CameraInfoInternal delegate) {
        this.delegate = delegate;
    }

    @Override
    public LiveData<CameraState> a() {
        return delegate.a();
    }

    @Override
    public LiveData<ZoomState> b() {
        return delegate.b();
    }

    @Override
    public int d() {
        return delegate.d();
    }

    @Override
    public boolean e() {
        return delegate.e();
    }

    /** The wrapped camera info. */
    @NonNull
    @Override
    public CameraInfoInternal l() {
        return delegate;
    }
}
