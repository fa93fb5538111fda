// Stand-in for the device maker's camera module (micamera), which no public registry serves: on
// phones that ship it, it gives the app the maker's own camera pipeline. This stand-in is a
// camera component that is never available, so the app keeps to its own (legacy) camera.
package micamera;

import android.content.Context;

import com.alrivik.feature.study.main.camera.CameraController;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import camera.provider.CameraListProviderContract;
import camerasetup.CameraComponent;

public class Camera2Module implements CameraComponent {

    public Camera2Module() {
    }

    @Override
    public String getType() {
        return "camera2";
    }

    /** Whether the maker's camera can be used on this device: never without its module. */
    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    /** There is no maker camera to start: the future fails. */
    @Override
    public ListenableFuture<CameraListProviderContract> init(Context context) {
        return Futures.immediateFailedFuture(new IllegalStateException("maker camera module unavailable"));
    }

    /** Never available, so never chosen; asking it for a controller is an error. */
    @Override
    public CameraController createController(Context context) {
        throw new IllegalStateException("maker camera module unavailable");
    }
}
