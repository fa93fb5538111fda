/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core.impl.utils.executor;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

/** The executors CameraX runs its steps on. */
public final class CameraXExecutors {

    private CameraXExecutors() {
    }

    /** Runs each task at once on the calling thread. */
    @NonNull
    public static Executor a() {
        return MoreExecutors.directExecutor();
    }
}
