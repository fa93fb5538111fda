package camerasetup;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import com.alrivik.feature.study.main.camera.CameraController;
import camera.provider.CameraListProviderContract;

/**
 * One camera implementation the camera pipeline can pick (the legacy camera module, or the vendor
 * Camera2 module where the device has it). SKCamera selects a component by its exact class.
 */
public interface CameraComponent {

    /** The name reported as the camera type of a capture. */
    String getType();

    /** Whether this implementation can run on the device. */
    boolean isAvailable(Context context);

    /** Starts the component; the future gives the list of cameras it provides. */
    ListenableFuture<CameraListProviderContract> init(Context context);

    /** A new controller that drives a preview with this component. */
    CameraController createController(Context context);
}
