/*
 * Gives a web camera window a camera that follows the window. The constructor takes the front or
 * back choice from the view model. onCreate starts the lifecycle and initialises the camera module
 * off the UI thread, and openCamera then builds the controller on the UI thread, binds it to the
 * lifecycle and the window's preview, and selects the remembered facing. Window state codes are
 * mapped onto resume, pause and destroy of the same lifecycle owner. Until the controller exists,
 * a photo returns null, zoom changes are ignored and zoom reads answer 1.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.bririlin.quamera.camerax.CameraXController;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.study.camera2.StudyCameraLifecycleListener;
import app.study.camera2.StudyCameraListenerRegistry;
import camera.provider.CameraListProviderContract;
import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;
import capture.CaptureOptions;
import capture.PictureCallback;
import capture.PictureResult;
import detect.RealtimeDetectConfig;
import legacycamera.LegacyCameraModule;

/**
 * The camera presenter of a web camera window: it opens the camera (the front one unless the page
 * asked for the back one) into the window's preview, follows the window's lifecycle, and serves
 * the page's camera calls: take a photo (kept in the image cache), switch or pick the camera,
 * focus, zoom and read the zoom range, and real-time detection.
 */
class BackupSubCardListener implements AiModelConfigManager, WindowCallbacks, StudyCameraListenerRegistry {

    /** Lens facing of a front camera, as the camera module reports it. */
    private static final int LENS_FACING_FRONT = 0;

    private final WindowManager2 windowManager;
    private final Context context;
    private final InsetsProvider viewModel;
    /**
     * The controller binds to this owner, and the preview view is added as a listener to it, so
     * both follow resume, pause and destroy together.
     */
    private final ResultLifecycleOwner lifecycleOwner = new ResultLifecycleOwner();
    private final LegacyCameraModule cameraModule = new LegacyCameraModule();
    @Nullable
    private CompassCameraWindow window;
    @Nullable
    private CameraXController cameraController;
    /**
     * Null when the camera module failed to initialise; switching facing then only records the
     * choice.
     */
    @Nullable
    private List<CameraDeviceInfo> cameras;
    /**
     * Kept even before the camera opens; openCamera applies it, and takePhoto mirrors only when it
     * is true.
     */
    private boolean frontCamera;
    @Nullable
    private RealtimeDetectConfig realtimeDetectConfig;

    BackupSubCardListener(WindowManager2 windowManager, Context context, InsetsProvider viewModel) {
        this.windowManager = windowManager;
        this.context = context;
        this.viewModel = viewModel;
        // No stored choice (null) counts as front; only an explicit false picks the back camera.
        this.frontCamera = viewModel.getUseFrontCamera().getValue() != Boolean.FALSE;
    }

    public void setWindow(CompassCameraWindow window) {
        this.window = window;
        addLifecycleListener(window.getCameraPreviewView());
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        lifecycleOwner.addLifecycleListener(listener);
    }

    /** Starts the window's lifecycle and opens the camera once the camera module is ready. */
    public void onCreate() {
        lifecycleOwner.onCreate();
        // Success and failure both open the camera on the UI thread; on failure the controller is
        // still created, but with no camera list to select from.
        Futures.addCallback(cameraModule.init(context), new FutureCallback<CameraListProviderContract>() {
            @Override
            public void onSuccess(CameraListProviderContract result) {
                ThreadManager.runOnUiThread(() -> openCamera(result));
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ThreadManager.runOnUiThread(() -> openCamera(null));
            }
        }, ThreadManager.getExecutor());
    }

    private void openCamera(@Nullable CameraListProviderContract cameraList) {
        // The window may be destroyed before the module finishes initialising; then no controller
        // is created.
        if (lifecycleOwner.isReleased()) {
            return;
        }
        cameras = cameraList != null ? cameraList.getAllCameras() : null;
        cameraController = (CameraXController) cameraModule.createController(context);
        cameraController.bindLifecycle(lifecycleOwner);
        // The preview is bound only if setWindow ran before the camera opened.
        if (window != null) {
            WebCameraPreviewView previewView = window.getCameraPreviewView();
            cameraController.bindPreview(previewView.getSurfaceProvider(), previewView.getViewPort(), previewView.getDisplay());
        }
        // Selects the remembered facing and writes it back to the view model.
        switchToPosition(frontCamera);
    }

    /** The window came to the front (true) or went to the background (false). */
    public void onWindowActiveChanged(boolean active) {
        if (active) {
            lifecycleOwner.onResume();
            if (window != null) {
                window.setKeepScreenOn2(true);
            }
        } else {
            lifecycleOwner.onPause();
            if (window != null) {
                window.setKeepScreenOn2(false);
            }
        }
    }

    /** The window's own states, with the codes the study camera window uses. */
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        switch (windowState) {
            case 0:
            case 1:
            case 17:
                onWindowActiveChanged(true);
                break;
            case 3:
            case 4:
            case 16:
                onWindowActiveChanged(false);
                break;
            case 13:
                // The window is destroyed, so its lifecycle ends and its web views go.
                lifecycleOwner.onDestroy();
                if (window != null) {
                    window.destroy();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        windowManager.popWindow(!immediately);
    }

    public void takePhoto(boolean autoMirror, ValueCallback<CacheEntry2.ImageCacheEntry> callback) {
        // The camera has not opened yet, so the callback gets null at once.
        if (cameraController == null) {
            callback.onReceiveValue(null);
            return;
        }
        // Read once when the photo is asked for, so switching camera during capture does not
        // change the mirroring.
        final boolean mirror = autoMirror && frontCamera;
        cameraController.takePicture(new CaptureOptions(), new PictureCallback() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Data that cannot be decoded yields null rather than an entry.
                if (bitmap == null) {
                    callback.onReceiveValue(null);
                    return;
                }
                if (mirror) {
                    Matrix matrix = new Matrix();
                    // A horizontal flip; createBitmap fits the flipped bounds into the new bitmap,
                    // so no translation is needed.
                    matrix.postScale(-1f, 1f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
                entry.setBitmap(bitmap);
                // The entry is put into the app's image cache before the callback receives it.
                CacheManager.getInstance().getImageCache().put(entry);
                callback.onReceiveValue(entry);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onReceiveValue(null);
            }
        });
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera() {
        switchToPosition(!frontCamera);
    }

    /** Drives the first camera of the asked facing; without one the camera in use stays. */
    public void switchToPosition(boolean front) {
        // Stored and saved first, so a call made before the camera opens still takes effect when
        // openCamera selects the facing.
        frontCamera = front;
        viewModel.getUseFrontCamera().setValue(front);
        if (cameraController == null || cameras == null) {
            return;
        }
        for (CameraDeviceInfo camera : cameras) {
            // A lens facing of 0 counts as front and anything else as back; the first matching
            // camera in list order wins.
            if ((camera.getLensFacing() == LENS_FACING_FRONT) == front) {
                cameraController.selectCamera(camera);
                return;
            }
        }
    }

    /** Shows the focus ring at the point of the preview. */
    public void focus(float x, float y) {
        if (window != null) {
            window.getFocusView().showFocus(x, y);
        }
    }

    public void zoom(float ratio, boolean withAnim) {
        if (cameraController != null) {
            cameraController.setZoomRatio(ratio, withAnim);
        }
    }

    public void getCurrentZoomRatio(ValueCallback<Float> callback) {
        ZoomState state = zoomState();
        // 1 is the answer whenever there is no controller or no zoom state yet; the min and max
        // reads below do the same.
        callback.onReceiveValue(state != null ? state.getZoomRatio() : 1f);
    }

    public void getMaxZoomRatio(ValueCallback<Float> callback) {
        ZoomState state = zoomState();
        callback.onReceiveValue(state != null ? state.getMaxZoomRatio() : 1f);
    }

    public void getMinZoomRatio(ValueCallback<Float> callback) {
        ZoomState state = zoomState();
        callback.onReceiveValue(state != null ? state.getMinZoomRatio() : 1f);
    }

    @Nullable
    private ZoomState zoomState() {
        // Both the controller's zoom LiveData and its current value may be missing.
        LiveData<ZoomState> zoomState = cameraController != null ? cameraController.getZoomState() : null;
        return zoomState != null ? zoomState.getValue() : null;
    }

    /** Keeps the detection the page asked for; the window's view model already says it runs. */
    public void startRealtimeDetect(RealtimeDetectConfig config) {
        this.realtimeDetectConfig = config;
    }
}
