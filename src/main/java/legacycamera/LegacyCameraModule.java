package legacycamera;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bririlin.quamera.camerax.CameraXController;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.study.main.camera.CameraController;

import camera.adapter.CameraListProvider;
import camera.adapter.CameraXInitializer;
import camera.provider.CameraListProviderContract;
import camerasetup.CameraComponent;

/**
 * The app's own camera component, over CameraX: always available, and the default one the
 * pipeline holds first.
 */
public class LegacyCameraModule implements CameraComponent {

    @Nullable
    private volatile CameraListProviderContract cameraList;

    @Override
    public String getType() {
        return "legacy";
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /** Starts CameraX with the default config; the future gives its cameras. */
    @Override
    public ListenableFuture<CameraListProviderContract> init(Context context) {
        return Futures.transform(CameraXInitializer.initialize(context, null, null), provider -> {
            CameraListProviderContract list = new CameraListProvider(provider, CameraXInitializer.getAdapterFactory());
            cameraList = list;
            return list;
        }, MoreExecutors.directExecutor());
    }

    /** A controller on the cameras listed by init; it opens the first of them. */
    @Override
    public CameraController createController(Context context) {
        CameraXController controller = new CameraXController(context, cameraList);
        controller.openCamera();
        return controller;
    }
}
