/*
 * Async step that shuts down the CameraXProvider delivered by the prior future before a new
 * configuration is applied.
 */
package camera.adapter;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.utils.futures.Futures;

import app.async.AsyncFunction;
import camera.xprovider.CameraXProvider;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * 关闭 CameraX Provider
 */
public final class ShutdownProviderFunction implements AsyncFunction {
    @Override // app.async.AsyncFunction
    public final ListenableFuture apply(Object obj) {
        CameraXProvider cameraXProvider = (CameraXProvider) obj;
        // A null provider skips logging and shutdown, and Futures.h(null) is returned instead.
        if (cameraXProvider != null) {
            Logger.e("CameraXInit", "shutdown camera provider");
            return cameraXProvider.shutdown();
        }
        return Futures.h(null);
    }
}
