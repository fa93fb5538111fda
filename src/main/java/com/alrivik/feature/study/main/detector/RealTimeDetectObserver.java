/*
 * Connects the real-time edge and brightness detectors to the camera tab's UI state. startDetect
 * binds both detectors to a lifecycle, edge frames every 500 ms and brightness every 1000 ms, and
 * pauses both through the shared enabled flag. Each edge result goes to the camera session, the
 * study state and, when switched on, smart focus. It then either feeds the stability check that
 * drives auto-capture or decides which tip toast to post. Brightness results only update the toast
 * model. startDetect reads the render view and enabled flag once, so their setters must run before
 * it.
 */
package com.alrivik.feature.study.main.detector;

import cameratab.CameraTabHelper;
import camerautil.EdgePointsHelper;
import camerautil.EdgeQualityChecker;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.BaseCameraSession;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import studystate.StudyState;
import app.camera.viewmodel.CameraSubTabVModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RealTimeDetectObserver implements LifecycleObserver {

    /**
     * 实时唤起识别回执
     */
    public interface DetectCallback {
        boolean isAvailable();

        @MainThread
        void refresh();
    }

    @NonNull
    private final CameraControlVModel cameraControl;
    @NonNull
    private final TabToastVModel toastModel;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final
    DetectCallback detectCallback;
    /**
     * Its check result on the edge points is tested as a bit mask in the edge listener, and it is
     * only asked when isEnabled returns true.
     */
    private final EdgeQualityChecker modeChecker;
    private final IStudyCameraSession cameraSession;
    private StudyState statusProvider;
    private CameraSubTabVModel tabProvider;
    private final SmartFocusHelper smartFocusHelper;
    /**
     * Recent edge point sets for the stability check; synchronized so that the stability check and
     * clearEdgeHistory do not interleave within a single call.
     */
    private final List<PointF[]> edgePointsHistory = Collections.synchronizedList(new ArrayList<>());
    @Nullable
    public com.alrivik.feature.study.main.detector.render.PreviewRenderTarget renderView;
    @Nullable
    private MutableLiveData<Boolean> enabledLiveData;
    @Nullable
    private MutableLiveData<Boolean> processingData;
    @Nullable
    private MutableLiveData<Boolean> shootingData;
    /**
     * Starts true, so the multi-take highlight tip is allowed until setMultiTakeEnabled(false).
     */
    private boolean multiTakeEnabled = true;
    /**
     * Starts false: edge points reach smart focus only after setSmartFocusEnabled(true).
     */
    private boolean smartFocusEnabled;

    public RealTimeDetectObserver(@NonNull CameraControlVModel cameraControl,
                                  @NonNull TabToastVModel toastModel,
                                  @NonNull CameraSubTabVModel tabProvider,
                                  @NonNull LifecycleOwner lifecycleOwner,
                                  @NonNull DetectCallback detectCallback,
                                  @NonNull IStudyCameraSession cameraSession,
                                  StudyState stateProvider) {
        this.cameraControl = cameraControl;
        this.toastModel = toastModel;
        this.lifecycleOwner = lifecycleOwner;
        this.detectCallback = detectCallback;
        modeChecker = new EdgeQualityChecker();
        this.cameraSession = cameraSession;
        this.statusProvider = stateProvider;
        this.tabProvider = tabProvider;
        smartFocusHelper = new SmartFocusHelper(lifecycleOwner, cameraSession);
        // Whenever the controller asks to hide tips, any highlight toast on screen is cleared;
        // this observer lives as long as lifecycleOwner.
        cameraControl.getHideTipsLiveData().observe(lifecycleOwner, aBoolean -> {
            if (aBoolean == Boolean.TRUE) {
                this.toastModel.getHighlightToastLiveData().setValue(null);
            }
        });
    }

    /**
     * Runs for each edge detector result. Order matters here: when auto-capture is on and
     * available, it takes over and returns before any tip toast is considered.
     */
    private final ClassifyResultCallback edgeListener = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> map) {
            // A missing or non-list edge_points value drops the whole result, so no session, state
            // or focus update happens.
            if (!(map.get("edge_points") instanceof List)) return;
            List<List<Float>> edgePointsList = (List<List<Float>>) map.get("edge_points");
            PointF[] edgePoints = EdgePointsHelper.toPoints(edgePointsList);
            ((BaseCameraSession) cameraSession).setFacePoints(edgePoints);
            if (null != statusProvider) {
                statusProvider.onEdgeDetected();
            }
            if (smartFocusEnabled) {
                // The preview size is passed as is and can be null before the LiveData has a
                // value.
                int[] point = cameraControl.getPreviewSizeLiveData().getValue();
                smartFocusHelper.onEdgePoints(edgePoints, point);
            }
            if (cameraControl.getAutoCaptureConfig().isEnabled()
                && detectCallback.isAvailable()) {
                // Compares these points against the shared history and calls back either onStable
                // or onTips.
                EdgePointsHelper.checkStable(edgePoints, edgePointsHistory, new EdgePointsHelper.StableCallback() {
                    @Override
                    public void onStable() {
                        ThreadManager.post(2, detectCallback::refresh);
                    }

                    @Override
                    public void onTips(@Nullable String toastMsg) {
                        // A null message is passed on as is.
                        toastModel.getToastLiveData().postValue(new TipsToastUIData(toastMsg, 0));
                    }
                });
                // While auto-capture runs, none of the tip toasts below are shown.
                return;
            }
            // A blocked toast channel suppresses both tips below.
            if (toastModel.getToastBlockedLiveData().getValue() == Boolean.TRUE) {
                return;
            }
            final boolean hasResult = modeChecker.isEnabled();
            // The tip shows only when the checker is enabled and the bit with value 2 is set in
            // its result, e.g. a result of 3 or 6 qualifies but 1 or 4 does not.
            if (hasResult && ((modeChecker.check(EdgePointsHelper.toPoints(edgePointsList)) & 2) == 2)) {
                // The highlight tip needs every condition: a tab provider, tips neither blocked
                // nor hidden, a multi-take current tab, the global tips switch and
                // multiTakeEnabled. If any one fails, the short plain tip is posted instead.
                if (tabProvider != null
                    && cameraControl.getBlockTipsLiveData().getValue() != Boolean.TRUE
                    && cameraControl.getHideTipsLiveData().getValue() != Boolean.TRUE
                    && CameraTabHelper.isMultiTakeTab(tabProvider.getCurrentTab().getValue())
                    && CameraTabHelper.isMultiTakeTipsEnabled() && multiTakeEnabled) {
                    // Display time comes from remote config and defaults to 3000 ms when unset.
                    long showDuration = CmsConfig.getLong("cms_multi_take_tips_show_time", 3000L);
                    TipsToastUIData data = new TipsToastUIData(
                        ResourceUtil.getString(R.string.TabManagerDocDetectHelper_48decbb3), showDuration);
                    data.setTarget("camera_real_time_license.png");
                    toastModel.getHighlightToastLiveData()
                        .postValue(data);
                } else {
                    // Fallback tip, shown for 1000 ms.
                    toastModel.getToastLiveData().postValue(
                        new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerDocDetectHelper_c62cdb8f),
                            1000).setType(1));
                }
            }
        }
    };

    /**
     * Passes a brightness state to the toast model; a null map, or a result without one, is
     * ignored.
     */
    private final ClassifyResultCallback brightnessListener = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> map) {
            if (map != null && map.get("state") instanceof QSBrightnessDetector.BrightnessState) {
                QSBrightnessDetector.BrightnessState state = (QSBrightnessDetector.BrightnessState) map.get("state");
                toastModel.setBrightnessState(state);
            }
        }
    };

    /**
     * Both binders hold the listeners only through weak references, and the listener fields keep
     * them alive as long as this observer. enabledLiveData is passed by reference: a later
     * setEnabled that posts to it pauses or resumes both binders, but a flag created after this
     * call is not seen.
     */
    public void startDetect(Lifecycle lifecycle, RealTimeDetectManager dm, Class<? extends WalleRealTimeDetector> mainDetectorClz) {
        new DetectorLifecycleBinder2(dm, mainDetectorClz)
            .setResultListener(new WeakReference<>(edgeListener))
            .setRenderView(new WeakReference<>(renderView))
            .setLifecycle(lifecycle)
            .setPauseSource(enabledLiveData)
            .setIntervalMs(500);
        DetectorLifecycleBinder2 brightnessBinder = new DetectorLifecycleBinder2(dm, BrightnessRTDetector.class)
            .setResultListener(new WeakReference<>(brightnessListener))
            .setLifecycle(lifecycle)
            .setPauseSource(enabledLiveData)
            .setIntervalMs(1000);
        // Smart focus follows the same lifecycle as the detectors.
        smartFocusHelper.bindLifecycle(lifecycle);
        // Any camera action clears the current tip toast, except while auto-capture is on, when
        // its tips stay.
        cameraControl.getCameraAction().observeEvent(lifecycleOwner, e -> {
            if (!cameraControl.getAutoCaptureConfig().isEnabled()) {
                toastModel.getToastLiveData().postValue(null);
            }
        });
        // Camera state changes reach the brightness binder through BinderStateObserver.
        cameraControl.getCameraStateLiveData().observe(lifecycleOwner, new BinderStateObserver(brightnessBinder));
    }

    /**
     * Empties the stability history, so the next stability check starts without earlier frames.
     */
    public void clearEdgeHistory() {
        edgePointsHistory.clear();
    }

    /**
     * Pauses the detectors started by startDetect: their pause source (the enabled flag) turns
     * off. Without an enabled flag there is nothing to pause.
     */
    public void pauseDetect() {
        if (enabledLiveData != null) {
            enabledLiveData.postValue(Boolean.FALSE);
        }
    }

    /** Pauses the detectors and drops the collected edges, so a restart begins afresh. */
    public void stopDetect() {
        pauseDetect();
        clearEdgeHistory();
    }

    /**
     * Returns the smart-focus target only when its position is center_top; any other position, or
     * no target, gives null.
     */
    @Nullable
    public SmartFocusHelper.FocusTarget getCenterTopFocusTarget() {
        SmartFocusHelper.FocusTarget target = smartFocusHelper.getFocusTarget();
        if (target == null) return null;
        if (TextUtils.equals(target.getPosition(), "center_top")) {
            return target;
        }
        return null;
    }

    public void setMultiTakeEnabled(boolean enable) {
        this.multiTakeEnabled = enable;
    }

    public void setSmartFocusEnabled(boolean enabled) {
        this.smartFocusEnabled = enabled;
    }

    /**
     * Must be set before startDetect for the detectors to use it as their pause source.
     */
    public void setEnabledLiveData(MutableLiveData<Boolean> enabledLiveData) {
        this.enabledLiveData = enabledLiveData;
    }

    /**
     * Read only when startDetect runs; a view set afterwards does not reach the edge binder.
     */
    public void setRenderView(@Nullable com.alrivik.feature.study.main.detector.render.PreviewRenderTarget renderView) {
        this.renderView = renderView;
    }

    public void setFocusLiveData(MutableLiveData<Boolean> focusLivedata) {
        smartFocusHelper.setFocusLiveData(focusLivedata);
    }

    /** The tab's flag of a shot being processed into pages. */
    public void setProcessingData(@Nullable MutableLiveData<Boolean> processingData) {
        this.processingData = processingData;
    }

    /** The tab's flag of a picture being taken. */
    public void setShootingData(@Nullable MutableLiveData<Boolean> shootingData) {
        this.shootingData = shootingData;
    }

    /** Turns the detectors on or off through the enabled flag, made here when none was set. */
    public void setEnabled(boolean enabled) {
        if (enabledLiveData == null) {
            enabledLiveData = new MutableLiveData<>(enabled);
        } else {
            enabledLiveData.postValue(enabled);
        }
    }

    /** The smart-focus result of the last frames; null until a focus target exists. */
    @Nullable
    public SmartFocusHelper.FocusResult getFocusResult() {
        return smartFocusHelper.getFocusResult();
    }

}
