package com.alrivik.feature.study.main.camera;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CMResolutionConfigManager;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import liveevent.ClickCallback;

/**
 * The state of the camera's controls, shared by the camera window's parts: the capture
 * resolution and its configs, camera facing and mode, flash and torch, the tool switches (auto
 * crop, auto shoot, second focus, multi combine, grid, level meter), the preview's size, margins
 * and crop, and the flags that hide or block tips. The camera presenter writes what the camera
 * reports; the panels write what the user picks.
 */
public class CameraControlVModel {

    /** Flash modes of getFlashMode / getFlashModeLiveData. */
    public static final int FLASH_MODE_OFF = 3;
    public static final int FLASH_MODE_TORCH = 4;

    /** Camera facings of getCameraFacing: 1 is the back camera. */
    public static final int FACING_FRONT = 0;
    public static final int FACING_BACK = 1;

    /** Camera state of getCameraState when the preview is streaming. */
    public static final int CAMERA_STATE_OPEN = 4;

    /** How bright the screen is made while the front camera uses the screen as its flash. */
    public enum ScreenBrightenStatus {
        AUTO,
        HIGH
    }

    /** LiveData that follows another LiveData, which can be swapped. */
    public static class SourceLiveData<T> extends MediatorLiveData<T> {
        @Nullable
        private LiveData<T> source;

        public void setSource(@Nullable LiveData<T> newSource) {
            if (source == newSource) {
                return;
            }
            if (source != null) {
                removeSource(source);
            }
            source = newSource;
            if (newSource != null) {
                addSource(newSource, this::setValue);
            }
        }
    }

    /** Whether a control panel that takes over the camera (e.g. the document mode panel) is active. */
    public static class ControlState {
        private volatile boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** The auto capture of the tab (shooting once a steady page is in view). */
    public static class AutoCaptureConfig {
        private final CameraToolSettings settings;

        AutoCaptureConfig(CameraToolSettings settings) {
            this.settings = settings;
        }

        public boolean isEnabled() {
            return settings.isAutoShootEnabled();
        }
    }

    /** The shoot settings that go with a picture into its stats. */
    public class ShootSettings {
        public boolean isAutoShoot() {
            return toolSettings.isAutoShootEnabled();
        }

        public boolean isSecondFocus() {
            return toolSettings.isSecondFocusEnabled();
        }

        public boolean isFaceFocusEnabled() {
            return Integer.valueOf(FACING_FRONT).equals(cameraFacing.getValue());
        }

        /** The flash mode in use. */
        public int getFlashValue() {
            Integer mode = flashMode.getValue();
            return mode != null ? mode : toolSettings.getFlashMode();
        }
    }

    @NonNull
    private final CameraToolSettings toolSettings;
    @NonNull
    private final LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> modeConfigs;
    @NonNull
    private CAPTURE_MODE captureMode = CAPTURE_MODE.NOT_SET;
    private final Set<String> exposed = new HashSet<>();
    private final ControlState controlState = new ControlState();
    private final AutoCaptureConfig autoCaptureConfig;
    private final ShootSettings shootSettings = new ShootSettings();

    // capture resolution
    private final MutableLiveData<Integer> captureModeState = new MutableLiveData<>();
    private final ClickCallback<CAPTURE_MODE> captureModeEvent = new ClickCallback<>();
    private final MutableLiveData<Boolean> captureModeReady = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> captureSizeReady = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> highQualityEnabled = new MutableLiveData<>(false);

    // camera
    private final MutableLiveData<Boolean> cameraReady = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> cameraFacing = new MutableLiveData<>(FACING_BACK);
    private final MutableLiveData<Integer> cameraMode = new MutableLiveData<>(FACING_BACK);
    private final SourceLiveData<Integer> cameraState = new SourceLiveData<>();
    private final MutableLiveData<String> currentCameraId = new MutableLiveData<>();
    private final SourceLiveData<Float> zoomRatio = new SourceLiveData<>();
    private final MutableLiveData<Boolean> focusLockState = new MutableLiveData<>(false);
    private final ClickCallback<Object> cameraAction = new ClickCallback<>();
    @Nullable
    private Integer sensorOrientation;
    private float aspectRatio = 4f / 3f;
    private boolean zoomEnabled = true;
    @Nullable
    private String capturePath;

    // flash
    private final MutableLiveData<Integer> flashMode;
    private final MutableLiveData<Boolean> flashAvailable = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> frontFlashOn = new MutableLiveData<>(false);
    private final MutableLiveData<ScreenBrightenStatus> screenBrightenStatus = new MutableLiveData<>(ScreenBrightenStatus.AUTO);
    /** Whether the window's screen brightness may be changed for the front flash; true unless set off. */
    private final MutableLiveData<Boolean> brightnessAdjustable = new MutableLiveData<>(true);

    // tools
    private final MutableLiveData<Boolean> autoCrop;
    private final MutableLiveData<Boolean> secondFocus;
    private final MutableLiveData<Boolean> multiCombine;
    private final MutableLiveData<Boolean> multiCombineState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> multiTakeMode = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> multiShotOpen = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> batchMode = new MutableLiveData<>(false);
    private final ClickCallback<Object> gridEvent = new ClickCallback<>();
    private final ClickCallback<Object> levelMeterEvent = new ClickCallback<>();
    private final ClickCallback<Object> autoShootEvent = new ClickCallback<>();

    // tips and privacy
    private final MutableLiveData<Boolean> privacyTipPending = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hideTips = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> blockTips = new MutableLiveData<>(false);

    // preview
    private final MutableLiveData<int[]> previewSize = new MutableLiveData<>();
    private final MutableLiveData<int[]> previewRect = new MutableLiveData<>();
    private final MutableLiveData<int[]> previewViewRect = new MutableLiveData<>();
    private final MutableLiveData<int[]> positions = new MutableLiveData<>();
    private final MutableLiveData<Float> previewAspectRatio = new MutableLiveData<>();
    /** The preview's margins as parts of its size: left, top, right, bottom. */
    private final float[] previewMargins = new float[4];

    public CameraControlVModel(@NonNull Context context) {
        toolSettings = new CameraToolSettings(context);
        modeConfigs = CMResolutionConfigManager.getInstance().getConfigs();
        autoCaptureConfig = new AutoCaptureConfig(toolSettings);
        flashMode = new MutableLiveData<>(toolSettings.getFlashMode());
        autoCrop = new MutableLiveData<>(toolSettings.isAutoCropEnabled());
        secondFocus = new MutableLiveData<>(toolSettings.isSecondFocusEnabled());
        multiCombine = new MutableLiveData<>(toolSettings.isMultiCombineEnabled());
    }

    // ---- capture resolution ----

    @NonNull
    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    /** Picks the capture resolution; observers of getCaptureModeEvent hear it. */
    public void setCaptureMode(@NonNull CAPTURE_MODE mode) {
        captureMode = mode;
        captureModeEvent.onClick(mode);
    }

    public ClickCallback<CAPTURE_MODE> getCaptureModeEvent() {
        return captureModeEvent;
    }

    public MutableLiveData<Integer> getCaptureModeState() {
        return captureModeState;
    }

    public MutableLiveData<Boolean> getCaptureModeReady() {
        return captureModeReady;
    }

    /** The configs of the capture resolutions, in menu order. */
    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getModeConfigs() {
        return modeConfigs;
    }

    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getCaptureSizeStrategy() {
        return modeConfigs;
    }

    /** The config of a resolution; the first one when the mode has none (e.g. NOT_SET). */
    @Nullable
    public CaptureModeConfig getCaptureModeConfig(@Nullable CAPTURE_MODE mode) {
        CaptureModeConfig config = mode != null ? modeConfigs.get(mode) : null;
        if (config == null && !modeConfigs.isEmpty()) {
            config = modeConfigs.values().iterator().next();
        }
        return config;
    }

    /** The configs with the sizes the camera picked (see CaptureSizeCalculator). */
    public void setCaptureSizeResult(@Nullable LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> result) {
        if (result != null && result != modeConfigs) {
            modeConfigs.clear();
            modeConfigs.putAll(result);
        }
        if (captureMode == CAPTURE_MODE.NOT_SET) {
            for (java.util.Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : modeConfigs.entrySet()) {
                if (entry.getValue().isSupported() && entry.getKey() == CAPTURE_MODE.NORMAL) {
                    captureMode = entry.getKey();
                }
            }
        }
        captureModeReady.postValue(true);
    }

    public MutableLiveData<Boolean> getCaptureSizeReady() {
        return captureSizeReady;
    }

    public MutableLiveData<Boolean> getHighQualityEnabled() {
        return highQualityEnabled;
    }

    // ---- camera ----

    public MutableLiveData<Boolean> getCameraReady() {
        return cameraReady;
    }

    /** FACING_BACK (1) or FACING_FRONT (0). */
    public MutableLiveData<Integer> getCameraFacing() {
        return cameraFacing;
    }

    public MutableLiveData<Integer> getCameraModeLiveData() {
        return cameraMode;
    }

    /** The camera's state as the camera reports it; CAMERA_STATE_OPEN while streaming. */
    public SourceLiveData<Integer> getCameraState() {
        return cameraState;
    }

    public SourceLiveData<Integer> getCameraStateLiveData() {
        return cameraState;
    }

    public MutableLiveData<String> getCurrentCameraId() {
        return currentCameraId;
    }

    public SourceLiveData<Float> getZoomRatioLiveData() {
        return zoomRatio;
    }

    public MutableLiveData<Boolean> getFocusLockState() {
        return focusLockState;
    }

    /** An action on the camera (a tap, a shot) that clears the current tip. */
    public ClickCallback<Object> getCameraAction() {
        return cameraAction;
    }

    public void setSensorOrientation(@Nullable Integer sensorOrientation) {
        this.sensorOrientation = sensorOrientation;
    }

    @Nullable
    public Integer getSensorOrientation() {
        return sensorOrientation;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** The file of the last picture taken. */
    @Nullable
    public String getCapturePath() {
        return capturePath;
    }

    public void setCapturePath(@Nullable String capturePath) {
        this.capturePath = capturePath;
    }

    public ControlState getControlState() {
        return controlState;
    }

    // ---- flash ----

    /** The flash mode (FLASH_MODE_TORCH while the torch is on). */
    public MutableLiveData<Integer> getFlashMode() {
        return flashMode;
    }

    public MutableLiveData<Integer> getFlashModeLiveData() {
        return flashMode;
    }

    public void setFlashMode(int mode) {
        flashMode.setValue(mode);
    }

    public boolean isTorchOn() {
        Integer mode = flashMode.getValue();
        return mode != null && mode == FLASH_MODE_TORCH;
    }

    public MutableLiveData<Boolean> getFlashAvailable() {
        return flashAvailable;
    }

    public MutableLiveData<Boolean> getFrontFlashOn() {
        return frontFlashOn;
    }

    public MutableLiveData<ScreenBrightenStatus> getScreenBrightenStatus() {
        return screenBrightenStatus;
    }

    public MutableLiveData<Boolean> getBrightnessAdjustable() {
        return brightnessAdjustable;
    }

    // ---- tools ----

    @NonNull
    public CameraToolSettings getToolSettings() {
        return toolSettings;
    }

    public ShootSettings getFocusConfig() {
        return shootSettings;
    }

    public ShootSettings getShootParams() {
        return shootSettings;
    }

    public ShootSettings getCameraSetting() {
        return shootSettings;
    }

    public AutoCaptureConfig getAutoCaptureConfig() {
        return autoCaptureConfig;
    }

    public MutableLiveData<Boolean> getAutoCropLiveData() {
        return autoCrop;
    }

    public MutableLiveData<Boolean> getSecondFocusLiveData() {
        return secondFocus;
    }

    /** The multi combine switch of the tools panel. */
    public MutableLiveData<Boolean> getMultiCombineLiveData() {
        return multiCombine;
    }

    public MutableLiveData<Boolean> getMultiCombineSwitch() {
        return multiCombine;
    }

    /** Whether the current tab combines several shots now. */
    public MutableLiveData<Boolean> getMultiCombineState() {
        return multiCombineState;
    }

    public MutableLiveData<Boolean> getMultiTakeMode() {
        return multiTakeMode;
    }

    public MutableLiveData<Boolean> getMultiLiveData() {
        return multiTakeMode;
    }

    public MutableLiveData<Boolean> getMultiShotOpen() {
        return multiShotOpen;
    }

    public MutableLiveData<Boolean> getBatchLiveData() {
        return batchMode;
    }

    public ClickCallback<Object> getGridEvent() {
        return gridEvent;
    }

    public ClickCallback<Object> getLevelMeterEvent() {
        return levelMeterEvent;
    }

    public ClickCallback<Object> getAutoShootEvent() {
        return autoShootEvent;
    }

    // ---- tips and privacy ----

    public MutableLiveData<Boolean> getPrivacyTipPending() {
        return privacyTipPending;
    }

    public MutableLiveData<Boolean> getHideTipsLiveData() {
        return hideTips;
    }

    public MutableLiveData<Boolean> getBlockTipsLiveData() {
        return blockTips;
    }

    /** Whether an item's exposure stat was already sent by this camera. */
    public boolean hasExposed(@NonNull String item) {
        return exposed.contains(item);
    }

    public void markExposed(@NonNull String item) {
        exposed.add(item);
    }

    // ---- preview ----

    /** The preview's size {width, height}. */
    public MutableLiveData<int[]> getPreviewSizeLiveData() {
        return previewSize;
    }

    /** The preview's bounds on screen {left, top, width, height}. */
    public MutableLiveData<int[]> getPreviewRect() {
        return previewRect;
    }

    public MutableLiveData<int[]> getPreviewRectData() {
        return previewRect;
    }

    /** The same bounds as getPreviewRect: the preview view publishes them here. */
    public MutableLiveData<int[]> getPreviewViewRect() {
        return previewRect;
    }

    /** The corners of the page found in the preview. */
    public MutableLiveData<int[]> getPositionsLiveData() {
        return positions;
    }

    public MutableLiveData<Float> getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    /** The preview's margins as parts of its size: left, top, right, bottom. */
    @NonNull
    public float[] getPreviewMargins() {
        return previewMargins;
    }

    public void setTopMarginRatio(float ratio) {
        previewMargins[1] = ratio;
    }

    public void setBottomMarginRatio(float ratio) {
        previewMargins[3] = ratio;
    }

    /** The part of the preview a picture keeps, as parts of its size: left, top, right, bottom. */
    @NonNull
    public float[] getCropRect() {
        return new float[]{previewMargins[0], previewMargins[1], 1f - previewMargins[2], 1f - previewMargins[3]};
    }
}
