/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraXConfig;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

/**
 * The process-wide camera provider. The stand-in device has no cameras: it starts at once and
 * lists none.
 */
public final class ProcessCameraProvider {

    private static final Object LOCK = new Object();
    private static CameraXConfig config;
    private static ProcessCameraProvider instance;

    private ProcessCameraProvider() {
    }

    /** Sets the config used when the provider next starts. */
    public static void configureInstance(@NonNull CameraXConfig cameraXConfig) {
        synchronized (LOCK) {
            config = cameraXConfig;
        }
    }

    /** The provider, started if it was not. */
    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProcessCameraProvider();
            }
            return Futures.immediateFuture(instance);
        }
    }

    /** The cameras that can be used: none on this device. */
    @NonNull
    public List<CameraInfo> getAvailableCameraInfos() {
        return Collections.emptyList();
    }

    /** Shuts the provider down; the next getInstance starts a new one. */
    @NonNull
    public ListenableFuture<Void> shutdownAsync() {
        synchronized (LOCK) {
            if (instance == this) {
                instance = null;
            }
        }
        return Futures.immediateFuture(null);
    }
}
