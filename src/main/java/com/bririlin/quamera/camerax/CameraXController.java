package com.bririlin.quamera.camerax;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import camera.provider.CameraListProviderContract;
import camerainfo.CaptureConfig;
import capture.CaptureOptions;
import capture.PictureCallback;
import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;

/**
 * Drives one camera of the CameraX component: the camera picked from the component's list, its
 * zoom (clamped to the lens's range), the torch and the flash mode of the next shot.
 */
public class CameraXController extends AbstractCameraController {

    @NonNull
    private final Context context;
    @Nullable
    private final CameraListProviderContract cameraList;

    private final MutableLiveData<CameraDeviceInfo> cameraInfo = new MutableLiveData<>();
    private final MutableLiveData<Float> zoomRatio = new MutableLiveData<>(1.0f);
    private volatile float currentZoomRatio = 1.0f;
    @Nullable
    private volatile CameraDeviceInfo currentCamera;
    @Nullable
    private Size previewSize;
    private boolean torchEnabled;
    private int flashMode = -1;
    @Nullable
    private CaptureConfig captureConfig;

    public CameraXController(@NonNull Context context, @Nullable CameraListProviderContract cameraList) {
        this.context = context;
        this.cameraList = cameraList;
    }

    /** Opens the camera: the first one the component lists. */
    @Override
    public void openCamera() {
        if (cameraList == null) {
            return;
        }
        List<CameraDeviceInfo> cameras = cameraList.getAllCameras();
        if (cameras == null || cameras.isEmpty()) {
            return;
        }
        selectCamera(cameras.get(0));
    }

    /** Makes the camera the one driven; its zoom becomes the zoom state. */
    public void selectCamera(@NonNull CameraDeviceInfo info) {
        currentCamera = info;
        ZoomState state = currentZoom();
        if (state != null) {
            currentZoomRatio = state.getZoomRatio();
            zoomRatio.postValue(currentZoomRatio);
        }
        cameraInfo.postValue(info);
    }

    @Nullable
    private ZoomState currentZoom() {
        CameraDeviceInfo info = currentCamera;
        LiveData<ZoomState> zoom = info != null ? info.getZoomState() : null;
        return zoom != null ? zoom.getValue() : null;
    }

    @NonNull
    public LiveData<CameraDeviceInfo> getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        CameraDeviceInfo info = currentCamera;
        return info != null ? info.getZoomState() : null;
    }

    /** The zoom ratio set last, or the camera's. */
    @NonNull
    public LiveData<Float> getZoomRatioLiveData() {
        return zoomRatio;
    }

    /** Takes the config of the next captures; its preview size becomes the preview size. */
    public void setCaptureConfig(@NonNull CaptureConfig config) {
        captureConfig = config;
        previewSize = config.getPreviewSize();
    }

    @Nullable
    public CaptureConfig getCaptureConfig() {
        return captureConfig;
    }

    public void setPreviewSize(@Nullable Size previewSize) {
        this.previewSize = previewSize;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public float getZoomRatio() {
        return currentZoomRatio;
    }

    @NonNull
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        return setZoomRatio(ratio, false);
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio, boolean animate) {
        if (currentCamera == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("camera is not open"));
        }
        ZoomState state = currentZoom();
        if (state != null) {
            ratio = Math.max(state.getMinZoomRatio(), Math.min(state.getMaxZoomRatio(), ratio));
        }
        currentZoomRatio = ratio;
        zoomRatio.postValue(ratio);
        return Futures.immediateFuture(null);
    }

    /** Turns the torch on or off; fails when no camera is open or it has no flash unit. */
    @NonNull
    public ListenableFuture<Void> enableTorch(boolean enable) {
        CameraDeviceInfo info = currentCamera;
        if (info == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("camera is not open"));
        }
        if (!info.isFlashSupported()) {
            return Futures.immediateFailedFuture(new IllegalStateException("no flash unit"));
        }
        torchEnabled = enable;
        return Futures.immediateFuture(null);
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    /** The flash mode of the next shot (SKCamera.FlashMode). */
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    /**
     * Takes a picture with the options and the capture config. This camera layer has no capture
     * stream, so the callback hears an error: that no camera is open, or that no picture can be
     * taken.
     */
    public void takePicture(@NonNull CaptureOptions options, @NonNull PictureCallback callback) {
        if (currentCamera == null) {
            callback.onError(new IllegalStateException("camera is not open"));
            return;
        }
        callback.onError(new UnsupportedOperationException("the camera layer has no capture stream"));
    }

    /** Keeps the torch on while enabled, as the embedded preview's flash switch does. */
    public void setFlashEnabled(boolean enable) {
        enableTorch(enable);
    }
}
