/*
 * Runs the camera session for the study screen. preloadCamera selects the default camera component
 * and initializes its provider, then openCamera sizes the preview and capture outputs, creates the
 * controller, binds it to the lifecycle and preview view, and wires camera id, camera state and
 * zoom LiveData into the shared control view model. Capture goes through focusThenCapture, which
 * first focuses on an explicit point or on the centre of four face points when one applies;
 * takePictureWithMode chains several shots with shifting focus points. Flash, torch, zoom and
 * focus-lock values are kept in fields so restoreCameraState can reapply them. Most camera calls
 * need cameraController, which only openCamera creates, and openCamera needs previewView set
 * beforehand.
 */
package com.alrivik.feature.study.main.camera.base;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.SystemClock;
import android.util.Size;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.math.MathUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.AbstractCameraController;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.SKCamera;
import com.bririlin.skcamera.analysis.DetectorConfig;
import com.bririlin.skcamera.core.SKCameraState;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraInfoReporter;
import com.alrivik.feature.study.main.camera.CameraResolutionUtil;
import com.alrivik.feature.study.main.camera.CaptureSizeCalculator;
import com.alrivik.feature.study.main.camera.DevSavePhotoCallback;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.PhotoCallbackWrapper;
import com.alrivik.feature.study.main.camera.ZoomStatReporter;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.GesturePreviewViewListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.startup.task.CameraPreloadTask;

import camerasetup.CameraComponent;
import com.alrivik.feature.study.main.camera.CameraController;
import camera.provider.CameraListProviderContract;
import camera.provider.CameraSelectorConfig;
import cameracore.CameraStateLiveData;
import camera.state.CameraDeviceInfo;
import camerainfo.CaptureConfig;
import camerainfo.FocusResult;
import camera.state.ZoomState;
import capture.CaptureOptions;
import capture.PictureCallback;
import capture.PictureResult;
import cms.CmsConfig;
import executor.ExecutorHolder;
import perf.CameraPerfTrace;
import perf.StartupStat;
import util.ScreenUtil;
import appcontext.AppContextHolder;
import logging.Logger2;
import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.CameraSubTabVModel;

import java.util.Arrays;
import java.util.List;

public class CameraPresenter extends ErrorHandler {

    /**
     * Shared control view model from baseContext. It supplies capture mode, focus config and size
     * strategy, and receives preview size, camera id, sensor orientation and zoom LiveData.
     */
    private final CameraControlVModel controlVModel;
    private final LifecycleOwner lifecycleOwner;
    @Nullable
    protected CameraController cameraController;
    /**
     * Filters cameras for HDR support and output sizes and is passed to CaptureConfig.Builder. It
     * starts as photoMode until switchCaptureMode picks another.
     */
    @NonNull
    private CameraSelectorConfig currentSelector;
    /** The capture mode of the current selector: 1 for the photo selector. */
    private int captureMode = 1;
    /**
     * Fixed selectors: switchCaptureMode uses photoMode for mode 1 and videoMode for any other
     * value.
     */
    private final CameraSelectorConfig photoMode;
    private final CameraSelectorConfig videoMode;
    /**
     * Removed and re-added in setPreviewView, so repeated calls keep a single registration on the
     * focus lock state.
     */
    private final Observer<Boolean> lockObserver;
    /**
     * Scratch buffer of eight floats, four x/y pairs, written by computeFocusPoint. It is reused
     * across calls, which is why that method handles exactly four points.
     */
    private final float[] mapPoints;
    private final RectF previewRect = new RectF();
    /**
     * setPreviewView's tap handler resets this to START, and BookInfoTask posts SUCCESS or FAILED
     * when the focus attempt finishes.
     */
    private final MutableLiveData<IStudyCameraSession.TapFocusState> tapFocusState = new MutableLiveData<>(IStudyCameraSession.TapFocusState.START);
    /**
     * Its source is repointed to the bound camera's state LiveData each time camera info arrives
     * in openCamera; observers attached here stay attached across that swap.
     */
    private final CameraStateLiveData<SKCameraState> cameraStateLiveData = new CameraStateLiveData<>();
    // 拍摄的模式(拍照还是拍视频等等)
    private CaptureModeConfig captureConfig;

    /**
     * Read only in createCaptureBuilder, so setAnalyzer must run before openCamera or
     * switchCaptureMode for the analysis stream to be configured.
     */
    private DetectorConfig analyzer;
    /**
     * Set by a tap to focus. While set, capture skips face-based focus so the tapped focus is
     * kept, and each capture clears it.
     */
    protected boolean focusPending;
    /**
     * Set by zoom gestures on the preview and cleared by each capture.
     */
    protected boolean zoomPending;
    /**
     * Normalized face corner points from setFacePoints; capture uses them only when exactly four
     * are present. Volatile, so each read in the capture code sees the latest reference written.
     */
    private volatile PointF[] facePoints;

    @NonNull
    private final SKCamera skCamera;

    /**
     * Set by openCamera before createCaptureBuilder runs, which checks it.
     */
    private CameraListProviderContract cameraProvider;
    private Observer<SKCameraState> cameraStateObserver;

    public CameraPresenter(@NonNull Context context, @NonNull StartupStat stat,
                           @NonNull BaseContext baseContext,
                           StudyCameraWindowConfig windowConfig,
                           LifecycleOwner lifecycleOwner) {
        super(context, stat, baseContext, windowConfig);
        // currentSelector starts as photoMode, matching the initial captureMode of 1.
        photoMode = new CameraSelectorConfig(100, 1);
        videoMode = new CameraSelectorConfig(2, 0);
        BackupActionIconClickListener stateObserver = new BackupActionIconClickListener(this);
        lockObserver = new LockStateObserver(this);
        mapPoints = new float[8];
        controlVModel = baseContext.getViewModel(CameraControlVModel.class);
        skCamera = new SKCamera();
        this.lifecycleOwner = lifecycleOwner;
        currentSelector = photoMode;
        // Before a controller exists, onFlashModeChanged only stores flashMode and torchEnabled
        // for restoreCameraState to reapply later.
        controlVModel.getFlashMode().observe(lifecycleOwner, mode -> onFlashModeChanged(this, mode));
        // Initial capture config. openCamera reads it again, so a mode change made before the
        // camera opens is still picked up.
        captureConfig = controlVModel.getCaptureModeConfig(controlVModel.getCaptureMode());
        cameraStateLiveData.observe(lifecycleOwner, stateObserver);
    }

    /**
     * Maps four normalized points into view pixels and returns the rounded centre of their
     * bounding box. The matrix shifts by -0.5, scales by the view size and shifts back by half the
     * size, so x becomes (x - 0.5) * width + width / 2, which equals x * width; with width 1000, x
     * 0.25 gives -250 + 500 = 250. Exactly four points are required, because mapPoints holds eight
     * floats and the loop reads four pairs.
     */
    private Point computeFocusPoint(PointF[] facePoints, int width, int height) {
        float[] floatResult = new float[facePoints.length * 2];
        for (int i = 0; i < facePoints.length; i++) {
            floatResult[i * 2] = facePoints[i].x;
            floatResult[i * 2 + 1] = facePoints[i].y;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-0.5f, -0.5f);
        matrix.postScale((float) width, (float) height);
        matrix.postTranslate((float) width / 2, (float) height / 2);
        matrix.mapPoints(mapPoints, floatResult);
        // Seeding min and max with the first point lets the loop find the box without sentinels.
        // Points outside 0..1 are not clamped here, unlike in computeFocusRect.
        float minLeft = mapPoints[0], minTop = mapPoints[1];
        float maxRight = mapPoints[0], maxBottom = mapPoints[1];
        for (int i = 0; i < 4; i ++) {
            minLeft = Math.min(minLeft, mapPoints[i * 2]);
            minTop = Math.min(minTop, mapPoints[i * 2 + 1]);
            maxRight = Math.max(maxRight, mapPoints[i * 2]);
            maxBottom = Math.max(maxBottom, mapPoints[i * 2 + 1]);
        }
        RectF faceRect = new RectF(minLeft, minTop, maxRight, maxBottom);
        // Example: corners spanning x 200..600 and y 300..700 give (400, 500).
        return new Point(Math.round(faceRect.centerX()), Math.round(faceRect.centerY()));
    }

    /**
     * Reapplies stored state to the controller. It copies the live zoom ratio into zoomRatio and,
     * while the focus lock is on, raises zoom by 0.5 within the zoom range. It then re-sends
     * torchEnabled and flashMode. The controller must be a CameraXController; with no controller
     * it only logs.
     */
    static void restoreCameraState(CameraPresenter presenter) {
        if (presenter.cameraController == null) {
            Logger2.logNullState();
            return;
        }
        // Without zoom state, zoomRatio stays as it was (still -1 if never read), and setFocusLock
        // keeps ignoring requests.
        if (((CameraXController) presenter.cameraController).getZoomState() == null
                || ((CameraXController) presenter.cameraController).getZoomState().getValue() == null) {
            Logger2.logNullState();
        } else {
            presenter.zoomRatio = ((CameraXController) presenter.cameraController).getZoomState().getValue().getZoomRatio();
            if (presenter.aeLocked) {
                presenter.zoomAdjusted = true;
                // Example: ratio 2.0 with range 1..8 gives 2.5, while ratio 7.8 is clamped to 8.
                float zoomRatio = presenter.zoomRatio + 0.5f;
                float minRatio = ((CameraXController) presenter.cameraController).getZoomState().getValue().getMinZoomRatio();
                float maxRatio = ((CameraXController) presenter.cameraController).getZoomState().getValue().getMaxZoomRatio();
                presenter.setZoomRatio(MathUtils.clamp(zoomRatio, minRatio, maxRatio), false);
            }
        }
        ((CameraXController) presenter.cameraController).enableTorch(presenter.torchEnabled);
        ((CameraXController) presenter.cameraController).setFlashMode(presenter.flashMode);
    }

    // Resolved lazily on first use; 0 means not resolved yet.
    private boolean isHdr() {
        if (hdrState == 0) {
            hdrState = -1;
        }
        return hdrState == 1;
    }

    /**
     * Builds capture settings from currentSelector, previewSize, captureConfig and analyzer.
     * previewSize must already be computed for the current mode.
     */
    private CaptureConfig.Builder createCaptureBuilder() {
        Logger2.check(this.cameraProvider != null);
        boolean primaryCameraSupportHdr;
        try {
            // The first camera matching the selector decides HDR support. An empty list throws
            // from next() and, like any failure here, leaves HDR off.
            List<CameraDeviceInfo> cameras = cameraProvider.getCamerasFiltered(currentSelector);
            primaryCameraSupportHdr = cameras.iterator().next().supportsHdr();
        } catch (Exception e) {
            Logger2.logError("", e);
            primaryCameraSupportHdr = false;
        }

        CaptureConfig.Builder builder = new CaptureConfig.Builder(
                context, currentSelector, previewSize)
            .setTargetSize(new Size(1500, 2000));
        // HDR mode is 1 only when both the camera and isHdr() agree, otherwise 0.
        builder = builder.setHdrMode(primaryCameraSupportHdr && isHdr() ? 1 : 0);

        // Capture size, ratio and JPEG quality 95 are set only when the mode config carries a
        // size; otherwise the builder keeps the 1500 by 2000 target.
        if (captureConfig.getCaptureSize() != null) {
            builder.setJpegQuality(95);
            builder.setCaptureSize(captureConfig.getCaptureSize());
            builder.setCaptureRatio(captureConfig.getCaptureRatio());
        }

        // Analysis is attached only when an analyzer was set, using its callback and executor
        // together with the preview size.
        if (analyzer != null) {
            builder.setAnalysis(previewSize, analyzer.getCallback(), analyzer.getExecutor());
            builder.setAnalysisSize(new Size(1500, 2000));
        }
        return builder;
    }

    /**
     * Chains an optional focus step before capture. With no point the future is already complete,
     * so the capture runnable is scheduled at once. With a point, the focus indicator is shown and
     * the capture runnable waits until startFocus's future completes, whether focus succeeded or
     * not.
     */
    private void focusThenCapture(@Nullable Point point,
                                  @NonNull CaptureOptions captureOptions,
                                  @NonNull PictureCallback callback) {
        ListenableFuture<?> f = Futures.immediateFuture(null);
        if (point != null) {
            previewView.showFocusIndicator(point.x, point.y);
            f = previewView.startFocus(point.x, point.y, 0.15f, 2000L);
            // Both listeners run on the shared executor once the focus future completes.
            f.addListener(new AutoFocusAttributeSetter(this), ExecutorHolder.getExecutor());
        }
        f.addListener(new ResetAutoFocusTimerRunnable(this, captureOptions, callback), ExecutorHolder.getExecutor());
    }

    /**
     * Reads the maximum capture size from the first entry of the CMS config list, defaulting to
     * 4500 by 6000 when the config or list is missing or empty. Each side is then raised to at
     * least 3000 by 4000, so a config of 2000 by 5000 yields 3000 by 5000.
     */
    public static Size getMaxCaptureSize() {
       CMSData<CaptureMaxSizeCmsData> cms = CMSService.getInstance()
                .getDataConfig("cms_camera_max_capture_size", CaptureMaxSizeCmsData.class);

       int finalWidth = 4500;
       int finalHeight = 6000;
       if (cms == null || cms.getBizDataList() == null || cms.getBizDataList().isEmpty()) {

       } else {
           List<CaptureMaxSizeCmsData> cmsDataList = cms.getBizDataList();
           CaptureMaxSizeCmsData cmsData = cmsDataList.get(0);
           finalWidth = cmsData.maxWidth;
           finalHeight = cmsData.maxHeight;
       }
       return new Size(Math.max(finalWidth, 3000), Math.max(finalHeight, 4000));
    }

    /**
     * Derives the preview size for a capture mode. The width is the screen width but at least 720,
     * and the height is that width times the aspect ratio from CameraResolutionUtil, truncated.
     * Example: screen width 600 and ratio 1.5 give 720 by 1080.
     */
    private Size computeCaptureSize(CaptureModeConfig captureModeConfig, int type) {
        float previewAspectRatio = CameraResolutionUtil.getPreviewAspectRatio(captureModeConfig);
        Float historyRatio = controlVModel.getPreviewAspectRatio().getValue();
        // The view model is written only when the ratio changed, avoiding a redundant
        // notification; setValue must run on the main thread.
        if (historyRatio == null || previewAspectRatio != historyRatio) {
            controlVModel.getPreviewAspectRatio().setValue(previewAspectRatio);
        }
        // The ratio is saved together with the mode type passed in.
        CameraResolutionUtil.saveResolution(previewAspectRatio, type);
        int width = Math.max(ScreenUtil.getScreenWidth(), 720);
        return new Size(width, (int) (width * previewAspectRatio));
    }

    /**
     * Computes the capture size result from the camera's JPEG output sizes and sensor orientation,
     * then flags it ready. Any failure, including a missing orientation value when unboxed, is
     * logged and leaves the ready flag untouched. The capture config report below is sent either
     * way.
     */
    private void configureOutputSizes(@NonNull CameraDeviceInfo camera, CameraComponent component) {
        try {
            CameraCharacteristics cameraCharacteristics = camera.getCharacteristics();
            final StreamConfigurationMap configurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (configurationMap != null) {
                Size[] sizes = configurationMap.getOutputSizes(ImageFormat.JPEG);
                final int iOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (sizes != null) {
                    List<Size> sizeList = Arrays.asList(sizes);
                    controlVModel.setCaptureSizeResult(CaptureSizeCalculator.calculate(CaptureSizeCalculator.STRATEGY,
                            controlVModel.getCaptureSizeStrategy(), sizeList, iOrientation));
                    controlVModel.getCaptureSizeReady().setValue(true);
                }
            }
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        CameraInfoReporter.reportCaptureConfig(camera, controlVModel.getCaptureSizeStrategy(), component.getType(),
            controlVModel.getHighQualityEnabled().getValue() == Boolean.TRUE);
    }

    @RequiresPermission("android.permission.CAMERA")
    private void openCamera(@NonNull CameraListProviderContract providerContract) {

        SKCamera camera = skCamera;
        CameraPerfTrace.log("startCameraInner");
        cameraProvider = providerContract;

        // Camera reporting and size configuration are best effort: a failure, such as no camera
        // matching the selector, is logged and opening continues.
        try {
            // 上报一下 camera 的能力
            CameraInfoReporter.reportCameras(providerContract.getAllCameras());

            List<CameraDeviceInfo> cameraInfos = providerContract.getCamerasFiltered(currentSelector);
            CameraComponent component = camera.getCurrentCamera();
            configureOutputSizes(cameraInfos.iterator().next(), component);
        } catch (Exception e) {
            Logger2.logError("", e);
        }

        StartupStat stat = this.stat;
        // Both tracker timers start here; this method does not end them.
        stat.getTracker().start("camera_opening");
        stat.getTracker().start("camera_open");

        captureConfig = controlVModel.getCaptureModeConfig(controlVModel.getCaptureMode());
        CameraPerfTrace.sStartCameraTime = CameraPerfTrace.record(CameraPerfTrace.sStartCameraTime, "sStartCameraTime");
        previewSize = computeCaptureSize(captureConfig, captureMode);

        CaptureConfig.Builder captureConfigBuilder = createCaptureBuilder();

        // A new controller is created from the current camera component on every call.
        cameraController = camera.getCurrentCamera().createController(context);
        previewView.setCameraController(cameraController);
        ((AbstractCameraController) cameraController).bindLifecycle(lifecycleOwner);
        ((CameraXController) cameraController).setCaptureConfig(captureConfigBuilder.build());
        ((CameraXController) cameraController).getCameraInfo().observe(lifecycleOwner, cameraInfo -> {
            controlVModel.getCurrentCameraId().postValue(cameraInfo.getCameraId());
            CameraCharacteristics characteristics = cameraInfo.getCharacteristics();
            if (characteristics == null) {
                Logger2.logWarning("get camera characteristics error");
                return;
            }
            LiveData<SKCameraState> state = cameraInfo.getStateLiveData();
            cameraStateLiveData.setSource(state);
            controlVModel.setSensorOrientation(characteristics.get(
                CameraCharacteristics.SENSOR_ORIENTATION));
        });
        // Zoom ratio updates from the controller feed the view model's zoom LiveData.
        controlVModel.getZoomRatioLiveData().setSource(((CameraXController) cameraController).getZoomRatioLiveData());
    }

    @RequiresPermission("android.permission.CAMERA")
    private void onCameraProviderReady(@NonNull ListenableFuture<CameraListProviderContract> f) {
        StartupStat stat = this.stat;
        CameraPerfTrace.sCameraXCallbackTime = CameraPerfTrace.record(CameraPerfTrace.sCameraXCallbackTime, "sCameraXCallbackTime");
        try {
            stat.getTracker().start("start_main");
            openCamera(f.get());
            stat.getTracker().end("start_main");
        } catch (Exception e) {
            Logger2.logError("init camera error", e);
        }
    }

    public void setFacePoints(PointF[] facePoints) {
        this.facePoints = facePoints;
    }

    /**
     * Takes beautyRetakeCount shots in a chain. Each onPictureTaken forwards the result, then, if
     * the count is above 1, picks the next focus point, stores it in fetchParams and calls this
     * method again with the count minus one and animation off. A count of 3 thus yields shots at
     * counts 3, 2 and 1; a count of 1 or less gives a single shot.
     */
    private void captureInternal(TabLaunchParams fetchParams, final int beautyRetakeCount, boolean animEnable, PictureCallback callback) {
        final long[] startTime = new long[]{System.currentTimeMillis()};
        Point point = null;
        // Only the call with animEnable set, the first of a chain started by takePictureWithMode,
        // considers face focus, clears the pending tap and zoom flags and records the preview
        // rectangle.
        if (animEnable) {
            boolean isTapFocus = controlVModel.getFocusConfig().isFaceFocusEnabled() && !focusPending;
            if (isTapFocus && previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0 && facePoints != null && facePoints.length == 4) {
                point = computeFocusPoint(facePoints, previewView.getWidth(), previewView.getHeight());
            }
            if (focusPending) focusPending = false;
            if (zoomPending) zoomPending = false;
            previewRect.set(0f, 0f, previewView.getWidth(), previewView.getHeight());
        }
        // A focus point in fetchParams overrides the face point. On retakes this is the point
        // stored by the previous shot.
        if (fetchParams.getFocusPoint() != null) {
            float[] f = fetchParams.getFocusPoint().getPoint();
            point = new Point((int) f[0], (int) f[1]);
        }
        PictureCallback captureCallback = new PictureCallback() {
            @Override
            public void onFocusResult(boolean isTextOut) {
                super.onFocusResult(isTextOut);
                if (callback != null) {
                    callback.onFocusResult(isTextOut);
                }
            }

            @Override
            public void onShutter() {
                super.onShutter();
                if (callback != null) {
                    callback.onShutter();
                }
            }

            // Forwarded only when animEnable is set, so the caller hears capture completion once
            // per chain while onPictureTaken fires for every shot.
            @Override
            public void onCaptureComplete() {
                super.onCaptureComplete();
                if (animEnable && callback != null) callback.onCaptureComplete();
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
                if (ReleaseConfig.isTestRelease()) {
                    switch (beautyRetakeCount) {
                        case 3:
                            long endTime = System.currentTimeMillis(); //获取结束时间
                            break;
                        case 2:
                            long endTwoTime = System.currentTimeMillis(); //获取结束时间
                            break;
                        default:
                            long endOneTime = System.currentTimeMillis(); //获取结束时间
                            break;
                    }
                }
                if (callback != null) {
                    callback.onPictureTaken(result, data);
                }
                if (beautyRetakeCount <= 1) return;
                // Without a laid-out preview view, the next point is not updated and the retake
                // reuses whatever focus point fetchParams already held.
                if (previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0) {
                    int x = previewView.getWidth() / 2;
                    int y = 0;
                    // Without four face points, x stays at the horizontal centre. y is 20% of the
                    // height after the count-3 shot and 80% after the count-2 shot, so a height of
                    // 2000 gives 400 and 1600.
                    if (facePoints == null || facePoints.length != 4) {
                        if (beautyRetakeCount == 3) {
                            y = (int) (previewView.getHeight() * 0.2);
                        } else if (beautyRetakeCount == 2) {
                            y = (int) (previewView.getHeight() * 0.8);
                        }
                    } else {
                        // With a face, x is the centre of the face box and y lies inside it. After
                        // the count-3 shot y sits at the configured ratio from the top (default
                        // 0.15), after the count-2 shot at 0.77 of the box height; a box with top
                        // 400 and height 600 gives 490 and 862.
                        RectF focusRect = computeFocusRect(CameraPresenter.this, facePoints, previewView.getWidth(), previewView.getHeight());
                        x = (int) focusRect.centerX();
                        if (beautyRetakeCount == 3) {
                            float ratio = CmsConfig.getFloat("cms_multi_take_combine_top_focus_ratio", 0.15f);
                            float v = focusRect.top + (focusRect.height() * ratio);
                            y = (int) v;
                        } else if (beautyRetakeCount == 2) {
                            y = (int) (focusRect.top + (focusRect.height() * 0.77));
                        }
                    }
                    ReleaseConfig.isTestRelease();
                    TabLaunchParams.FocusPoint focusPoint = new TabLaunchParams.FocusPoint(x, y);
                    // fetchParams is mutated, so the caller's object ends up holding the last
                    // point chosen.
                    fetchParams.setFocusPoint(focusPoint);
                }
                startTime[0] = System.currentTimeMillis(); //获取结束时间
                // The recursion depth equals the starting count.
                captureInternal(fetchParams, beautyRetakeCount - 1, false, callback);
            }
        };
        focusThenCapture(point, new CaptureOptions(), captureCallback);
    }
    @Override
    public Size getPreviewSize() {
        return this.previewSize;
    }
    @Override
    public void resetTapFocus() {
        // Clearing focusPending lets the next capture use face focus again.
        super.resetTapFocus();
        if (focusPending) focusPending = false;
    }

    @SuppressLint("RestrictedApi")
    public class SavePhotoCallback extends PhotoCallbackWrapper {

        private final boolean saveToAlbum;

        public SavePhotoCallback(@NonNull PictureCallback callback, boolean saveToAlbum) {
            super(callback);
            this.saveToAlbum = saveToAlbum;
        }

        @Override
        public void onCaptureComplete() {
            super.onCaptureComplete();
            if (saveToAlbum) {
                previewView.saveToAlbum();
            }
        }
    }

    /**
     * Written only through setCameraReady; setFocusLock changes zoom only while it is true.
     */
    private volatile boolean cameraReady;
    private Observer<Integer> flashObserver;
    /**
     * Focus lock flag. While set, restoreCameraState and setFocusLock raise zoom by 0.5.
     */
    private boolean aeLocked;

    static void setCameraReady(CameraPresenter presenter, boolean ready) {
        presenter.cameraReady = ready;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public LiveData<SKCameraState> getCameraStateLiveData() {
        return cameraStateLiveData;
    }

    public LiveData<IStudyCameraSession.TapFocusState> getTapFocusStateLiveData() {
        return tapFocusState;
    }

    /**
     * Before the camera is ready, this only records the flag. Once ready, it ignores the call
     * until zoomRatio has been read (it is still -1 until then). Switching to locked raises zoom
     * to zoomRatio + 0.5, clamped, if that differs from the current zoom; otherwise, if an earlier
     * raise is active, zoom returns to zoomRatio. Example: zoomRatio 1.0, locking animates to 1.5,
     * unlocking animates back to 1.0.
     */
    public void setFocusLock(boolean locked) {
        if (cameraReady && cameraController != null) {
            if (zoomRatio == -1) {
                return;
            }
            if (aeLocked != locked) {
                aeLocked = locked;
                LiveData<ZoomState> liveData = ((CameraXController) cameraController).getZoomState();
                if (liveData == null) return;
                ZoomState zoomState = liveData.getValue();
                if (zoomState == null) return;
                // The clamped value is used only for the comparison; setZoomRatio clamps the
                // request again itself.
                float finalRatio1 = zoomRatio + 0.5f;
                float finalRatio = MathUtils.clamp(finalRatio1, zoomState.getMinZoomRatio(), zoomState.getMaxZoomRatio());
                if (locked && finalRatio != zoomState.getZoomRatio()) {
                    zoomAdjusted = true;
                    setZoomRatio(zoomRatio + 0.5f, true);
                } else if (zoomAdjusted) {
                    zoomAdjusted = false;
                    setZoomRatio(zoomRatio, true);
                }
            }
            return;
        }
        aeLocked = locked;
    }

    /**
     * Does nothing before the camera opens. The call counts as a change when the mode number
     * differs or the view model returns a different config object (compared by identity, not
     * equals). On a change it updates selector, mode and config, and recomputes previewSize before
     * rebuilding the capture config, because the builder reads previewSize.
     */
    public void switchCaptureMode(int captureMode) {
        if (cameraController == null) return;
        int configMode = this.captureMode;
        CaptureModeConfig captureConfig = controlVModel.getCaptureModeConfig(controlVModel.getCaptureMode());
        boolean changed = (captureMode != configMode) || this.captureConfig != captureConfig;
        CameraSelectorConfig inputSelector = captureMode == 1 ? photoMode : videoMode;
        if (changed) {
            currentSelector = inputSelector;
            this.captureMode = captureMode;
            this.captureConfig = captureConfig;
            previewSize = computeCaptureSize(this.captureConfig, captureMode);
            CaptureConfig.Builder captureConfigBuilder = createCaptureBuilder();
            ((CameraXController) cameraController).setCaptureConfig(captureConfigBuilder.build());
        }
    }

    /**
     * Sends the zoom ratio with the current tab id, labelled "pinch" for scale gestures and
     * "clickOrDrag" otherwise. A missing tab, or any other failure, is dropped silently.
     */
    static void reportZoom(CameraPresenter presenter, float zoomRatio, GesturePreviewViewListener.ZoomTrigger trigger) {
        try {
            CameraSubTabID cameraTabConfig = presenter.baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();
            String tabId = cameraTabConfig.getUniqueTabId();
            String reportName = trigger == GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE ? "pinch" : "clickOrDrag";
            ZoomStatReporter.report(tabId, zoomRatio, reportName);
        } catch (Exception e) {
            // 上报不敢影响主流程
        }
    }

    @RequiresPermission("android.permission.CAMERA")
    public void preloadCamera() {
        StartupStat stat = this.stat;
        stat.getTracker().start("preload");

        CameraPerfTrace.sPreCameraXTime = CameraPerfTrace.record(CameraPerfTrace.sPreCameraXTime, "sPreCameraXTime");

        // 预加载前，先选好相机。
        Class cls =
            CameraPreloadTask.getDefaultCameraComponent(AppContextHolder.getContext());
        SKCamera camera = skCamera;
        camera.selectCamera(cls);
        ListenableFuture<CameraListProviderContract> f = camera.getCurrentCamera().init(context);

        if (f.isDone()) {
            CameraPerfTrace.log("ProcessCameraProviderInitializer.checkVaild true");
            CameraPerfTrace.sProviderReady = true;
            stat.getTracker().end("preload");
            onCameraProviderReady(f);
        } else {
            CameraPerfTrace.sProviderReady = false;
            f.addListener(() -> {
                this.stat.getTracker().end("preload");
                onCameraProviderReady(f);
            }, ExecutorHolder.getExecutor());
        }
    }

    @NonNull
    public ListenableFuture<Void> setTorchEnabled(boolean torchEnable) {
        ListenableFuture<Void> f = null;
        if (cameraController == null) {
            f = Futures.immediateFailedFuture(new RuntimeException("open camera first"));
        } else {
            f = ((CameraXController) cameraController).enableTorch(torchEnable);
        }
        return f;
    }

    @Override
    public void takePicture(TabLaunchParams fetchArg, @NonNull PictureCallback callback) {
        PictureCallback cb = callback;
        if (SettingFlags.getBoolean("camera_dev_test_save_photo", false)) {
            cb = new DevSavePhotoCallback(cb);
        }
        PictureCallback actual = new SavePhotoCallback(cb, fetchArg.isSaveToAlbum());
        CaptureOptions captureOptions = new CaptureOptions();

        Point point = null;
        boolean isTapFocus = controlVModel.getFocusConfig().isFaceFocusEnabled() && !focusPending;
        if (fetchArg.getFocusPoint() != null) {
            float[] f = fetchArg.getFocusPoint().getPoint();
            point = new Point((int) f[0], (int) f[1]);
        } else if (isTapFocus && previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0 && facePoints != null && facePoints.length == 4) {
            point = computeFocusPoint(facePoints, previewView.getWidth(), previewView.getHeight());
        }
        if (focusPending) {
            focusPending = false;
        }
        if (zoomPending) {
            zoomPending = false;
        }
        previewRect.set(0f, 0f, previewView.getWidth(), previewView.getHeight());
        focusThenCapture(point, captureOptions, actual);
    }

    @Override
    public void takePictureWithMode(TabLaunchParams fetchParams, int captureMode, PictureCallback callback) {
        captureInternal(fetchParams, captureMode, true, callback);
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return cameraController != null ? ((CameraXController) cameraController).getZoomState() : null;
    }

    private ValueAnimator zoomAnimator;

    @Override
    @SuppressLint("RestrictedApi")
    public ListenableFuture<Void> setZoomRatio(float zoomRatio, boolean animEnable) {
        if (cameraController == null) {
            return Futures.immediateFailedFuture(new RuntimeException("camera not init"));
        } else {
            if (((CameraXController) cameraController).getZoomState() == null) {
                Logger2.logWarning("");
                return Futures.immediateFuture(null);
            }

            if (zoomRatio < ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio()) {
                zoomRatio = ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio();
            } else if (zoomRatio > ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio()) {
                zoomRatio = ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio();
            }

            if (animEnable) {
                return CallbackToFutureAdapter.getFuture(new ZoomAnimationResolver(this, zoomRatio));
            } else {
                return ((CameraXController) cameraController).setZoomRatio(zoomRatio);
            }
        }
    }

    /**
     * Cancels any running zoom animation first, which completes that animation's future through
     * its ZoomAnimatorListener. It then animates linearly over 500 ms from the current zoom to the
     * target. Returning null gives CallbackToFutureAdapter no debug tag.
     */
    public static Object animateZoom(CameraPresenter presenter, float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer) {
        ValueAnimator animator = presenter.zoomAnimator;
        if (animator != null && animator.isRunning()) {
            presenter.zoomAnimator.cancel();
        }
        presenter.zoomAnimator = ValueAnimator.ofFloat(presenter.getZoomRatio(), zoomRatio);
        presenter.zoomAnimator.setDuration(500L);
        presenter.zoomAnimator.setInterpolator(new LinearInterpolator());
        presenter.zoomAnimator.addUpdateListener(new ZoomUpdateListener(presenter));
        presenter.zoomAnimator.addListener(new ZoomAnimatorListener(presenter, completer, zoomRatio));
        presenter.zoomAnimator.start();
        return null;
    }

    @Override
    public float getZoomRatio() {
        return cameraController != null && ((CameraXController) cameraController).getZoomState() != null
                && ((CameraXController) cameraController).getZoomState().getValue() != null ?
                ((CameraXController) cameraController).getZoomState().getValue().getZoomRatio() : 1.f;
    }

    public void setAnalyzer(DetectorConfig analyzer) {
        this.analyzer = analyzer;
    }

    /**
     * Replacing a view first detaches the frame callback from the old view's renderer. The new
     * view's gesture listener drives tap focus state, the pending flags and zoom reports. Its
     * layout listener publishes the view's window position and size, and the preview is bound if a
     * controller already exists.
     */
    public void setPreviewView(@NonNull GestureCameraPreviewView previewView) {
        if (this.previewView != null) {
            this.previewView.getRender().setFrameCallback(null);
        }
        this.previewView = previewView;
        previewView.setListener(new GesturePreviewViewListener() {
            @Override
            public void onTapFocus(float x, float y, ListenableFuture<FocusResult> f) {
                // Marks a tap focus so the next capture skips face focus.
                focusPending = true;
                tapFocusState.setValue(IStudyCameraSession.TapFocusState.START);
                f.addListener(new BookInfoTask(f), ExecutorHolder.getExecutor());
            }

            @Override
            public void onZoom(float ratio, ZoomTrigger trigger) {
                zoomPending = true;
            }

            @Override
            public void onZoomEnd(float ratio, ZoomTrigger trigger) {
                CameraPresenter.reportZoom(CameraPresenter.this, ratio, trigger);
            }
        });
        this.previewView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The published array holds x and y in the window, then width and height.
            int[] location = new int[4];
            int[] xy = new int[2];
            this.previewView.getLocationInWindow(xy);
            location[0] = xy[0];
            location[1] = xy[1];
            location[2] = this.previewView.getWidth();
            location[3] = this.previewView.getHeight();
            controlVModel.getPreviewViewRect().setValue(location);
        });
        setupPreviewView();
        // Removing before observing keeps a single registration when this method runs again.
        baseContext.getViewModel(CameraControlVModel.class).getFocusLockState().removeObserver(lockObserver);
        baseContext.getViewModel(CameraControlVModel.class).getFocusLockState().observe(lifecycleOwner, lockObserver);
    }

    /**
     * Binds only when both controller and view exist; with no controller yet, this binds nothing.
     */
    private void setupPreviewView() {
        if (cameraController != null && previewView != null) {
            ((AbstractCameraController) cameraController).bindPreview(previewView.getSurfaceProvider(), previewView.getViewPort(), previewView.getDisplay());
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        observeCameraOpenTime();
    }

    /**
     * The start time is taken before registering, so the observer measures from onStart.
     * observeForever is not tied to the lifecycle owner.
     */
    private void observeCameraOpenTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        getCameraStateLiveData().observeForever(new CameraOpenTimeObserver(this, elapsedRealtime));
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStop() {
        // Intentionally left empty.
    }

    /**
     * Maps the view model's mode to the controller's: 1 gives 0, 2 gives 1, 4 gives 2 with the
     * torch on, and anything else gives 2 with the torch off. The values are stored for
     * restoreCameraState and applied at once when a controller exists; null is ignored.
     */
    public static void onFlashModeChanged(CameraPresenter presenter, Integer flashMode) {
        if (flashMode == null) return;
        int newFlashMode = 2;
        boolean torch = false;
        switch (flashMode) {
            case 1:
                newFlashMode = 0;
                break;
            case 2:
                newFlashMode = 1;
                break;
            case 4:
                torch = true;
                newFlashMode = 2;
                break;
            default:
                newFlashMode = 2;
                break;
        }
        presenter.flashMode = newFlashMode;
        presenter.torchEnabled = torch;
        if (presenter.cameraController != null) {
            ((CameraXController) presenter.cameraController).setFlashMode(newFlashMode);
            ((CameraXController) presenter.cameraController).enableTorch(torch);
        }
    }

    // Bounding box of the normalized points, clamped to [0, 1] and scaled to the view size.
    static RectF computeFocusRect(CameraPresenter presenter, PointF[] points, int width, int height) {
        // Example: points with x 0.2 to 0.6 and y -0.1 to 0.5 on a 1000 by 2000 view give (200, 0,
        // 600, 1000). An empty array yields the inverted rect (width, height, 0, 0).
        float maxX = 0.0f;
        float maxY = 0.0f;
        float minX = 1.0f;
        float minY = 1.0f;
        for (PointF point : points) {
            float x = Math.min(1.0f, Math.max(point.x, 0.0f));
            float y = Math.min(1.0f, Math.max(point.y, 0.0f));
            minX = Math.min(x, minX);
            maxX = Math.max(x, maxX);
            minY = Math.min(y, minY);
            maxY = Math.max(y, maxY);
        }
        return new RectF(minX * width, minY * height, maxX * width, maxY * height);
    }

    /** Tells the tap focus state how the focus on the tapped point ended. */
    private class BookInfoTask implements Runnable {
        private final ListenableFuture<FocusResult> future;

        BookInfoTask(ListenableFuture<FocusResult> future) {
            this.future = future;
        }

        @Override
        public void run() {
            boolean focused;
            try {
                FocusResult result = future.get();
                focused = result != null && result.isFocusSuccessful();
            } catch (Exception e) {
                focused = false;
            }
            tapFocusState.postValue(focused ? IStudyCameraSession.TapFocusState.SUCCESS
                    : IStudyCameraSession.TapFocusState.FAILED);
        }
    }

    /**
     * -1 means not yet read from the camera; restoreCameraState fills it, and setFocusLock waits
     * for it.
     */
    private float zoomRatio = -1f;
    /**
     * 2 is the same default that onFlashModeChanged uses for unknown modes.
     */
    private int flashMode = 2;
    private boolean torchEnabled = false;
    private int hdrState = 0;
    /**
     * True while the +0.5 focus-lock zoom is applied, so unlocking knows to restore zoomRatio.
     */
    private boolean zoomAdjusted;
}
