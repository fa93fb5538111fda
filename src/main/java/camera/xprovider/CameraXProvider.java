package camera.xprovider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraXConfig;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;

/**
 * The app's CameraX provider: the process camera provider of CameraX, set up once with the app's
 * config, listing the cameras and shut down when the camera is torn down.
 */
public final class CameraXProvider {

    private final ProcessCameraProvider provider;

    private CameraXProvider(@NonNull ProcessCameraProvider provider) {
        this.provider = provider;
    }

    /** Sets the CameraX config before the first {@link #getInstance}. */
    public static void configureInstance(@NonNull CameraXConfig config) {
        ProcessCameraProvider.configureInstance(config);
    }

    /** The provider, once CameraX has started. */
    @NonNull
    public static ListenableFuture<CameraXProvider> getInstance(@NonNull Context context) {
        return Futures.transform(ProcessCameraProvider.getInstance(context), CameraXProvider::new,
                MoreExecutors.directExecutor());
    }

    /** The cameras CameraX can use on this device. */
    @NonNull
    public List<CameraInfo> getAvailableCameraInfos() {
        return provider.getAvailableCameraInfos();
    }

    /** Shuts CameraX down; the future completes when it has. */
    @NonNull
    public ListenableFuture<Void> shutdown() {
        return provider.shutdownAsync();
    }

    /** The CameraX provider itself, to bind use cases. */
    @NonNull
    public ProcessCameraProvider getProcessCameraProvider() {
        return provider;
    }
}
