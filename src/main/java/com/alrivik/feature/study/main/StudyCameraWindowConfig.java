/*
 * Wraps a ConfigStore and reads typed settings for the study camera window from it by ConfigKey.
 * Each getter calls getConfigValue with a fallback, and getConfigValue reads through getConfig,
 * which returns the wrapped store. The two nested builders each create a fresh store, fill it with
 * put or the with-methods, and pass that same store object to the constructor in build. The mode
 * checks compare the one qcMode string with fixed literals, so at most one of them is true at a
 * time.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import menustyle.DefaultStyles;
import cameraparams.ConfigKeys;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.Config.ConfigKey;
import com.alrivik.feature.study.main.config.ConfigProvider;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.practice.capture.CaptureConfig;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import export.ExportSession;

import java.util.Map;

/**
 * Settings of the study camera window, read from a {@link ConfigStore} by config keys.
 **/
public class StudyCameraWindowConfig implements ConfigProvider {

    public static final ConfigKey<String> qcMode = ConfigKey.of("camera.study.window.qc_mode", String.class);

    public static final ConfigKey<Integer> selfiePhotoSpecId = ConfigKey.of("camera.study.window.selfie_photo_spec_id", Integer.class);

    /**
     * The window config of the camera that opened a crop, carried through the crop and its result
     * so that going back reopens the camera as it was.
     */
    public static final ConfigKey<StudyCameraWindowConfig> STUDY_CAMERA_WINDOW_CONFIG = ConfigKey.of("camera.study.window.config", StudyCameraWindowConfig.class);

    public static final ConfigKey<CameraTabConfig> tabConfig = ConfigKey.of("camera.study.window.tab.config", CameraTabConfig.class);

    /**
     * The key is built from the raw Class.class, so the store cannot tell which subclass is held;
     * the ICameraRTDetector bound is kept only by the generics of withRealtimeClasses.
     */
    public static final ConfigKey<Class<? extends ICameraRTDetector>> detectorClass = ConfigKey.of("camera.study.window.realtime.detector", Class.class);

    /**
     * Like detectorClass, the PreviewRenderTarget bound is kept only by the builder's generic
     * parameters, not by the key.
     */
    public static final ConfigKey<Class<? extends PreviewRenderTarget>> renderClass = ConfigKey.of("camera.study.window.realtime.render", Class.class);

    public static final ConfigKey<Boolean> autoRotate = ConfigKey.of("camera.study.window.tab.auto_rotate", Boolean.class);

    public static final ConfigKey<Boolean> autoCropDetectorMode = ConfigKey.of("camera.study.window.tab.auto_crop_detector_mode", Boolean.class);

    public static final ConfigKey<Boolean> enableHdr = ConfigKey.of("camera.study.window.camera.enable_hdr", Boolean.class);

    public static final ConfigKey<Boolean> useWideCamera = ConfigKey.of("camera.study.window.camera.use_wide_camera", Boolean.class);

    public static final ConfigKey<Boolean> useMinAperture = ConfigKey.of("camera.study.window.camera.use_min_apeture", Boolean.class);

    public static final ConfigKey<CropOverlay> cameraEffectView = ConfigKey.of("camera.study.window.tab.camera_effect_view", CropOverlay.class);

    @Deprecated
    public static final ConfigKey<Boolean> enableSearch = ConfigKey.of("camera.study.window.top.bar.enable_search", Boolean.class);

    /**
     * Every read goes to this store through getConfig, and a config built by a builder shares its
     * store with that builder.
     */
    private final ConfigStore configStore;

    /**
     * Keeps the given store as is, so later writes to that store show up in this config.
     */
    public StudyCameraWindowConfig(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * Passes the raw key straight to ConfigProvider's default method.
     */
    @Override
    public Object getValue(ConfigKey key) {
        return ConfigProvider.super.getValue(key);
    }

    /**
     * Passes the raw key and value straight to ConfigProvider's default method.
     */
    @Override
    public Object setValue(ConfigKey key, Object value) {
        return ConfigProvider.super.setValue(key, value);
    }

    /**
     * Returns null when no detector class was put under detectorClass, so callers must handle
     * null.
     */
    public Class<? extends ICameraRTDetector> getDetectorClass() {
        return getConfigValue(detectorClass, null);
    }

    /**
     * Returns null when renderClass was never set.
     */
    public Class<? extends PreviewRenderTarget> getRenderClass() {
        return getConfigValue(renderClass, null);
    }

    /**
     * The page mode is read from the shared ConfigKeys.pageMode key, not from a key declared in
     * this class.
     */
    public ExportSession getPageMode() {
        return getConfigValue(ConfigKeys.pageMode, null);
    }

    /**
     * Returns null when no overlay was configured.
     */
    public CropOverlay getCameraEffectView() {
        return getConfigValue(cameraEffectView, null);
    }

    @Nullable
    public Map<String, String> getExtraParams() {
        return getConfigValue(ConfigKeys.extraParams, null);
    }

    @NonNull
    @Override
    public Config getConfig() {
        return this.configStore;
    }

    public BottomMenuVModel.ItemStyle getBottomMenuItemStyle() {
        // Falls back to DefaultStyles.DEFAULT_STYLE when no style was configured.
        return getConfigValue(ConfigKeys.bottomMenuItemStyle, DefaultStyles.DEFAULT_STYLE);
    }

    @Nullable
    public CaptureConfig getCapturePractice() {
        return getConfigValue(ConfigKeys.capturePractice, null);
    }

    /**
     * The Integer fallback -1 is unboxed to int, so an unset spec id reads as -1.
     */
    public int getSelfiePhotoSpecId() {
        return getConfigValue(selfiePhotoSpecId, -1);
    }

    /**
     * Collects config values and builds a {@link StudyCameraWindowConfig} from them; the form the
     * camera's openers use (put for any key, setTabConfig for the tabs).
     */
    public static class Builder {
        /**
         * Each Builder instance owns one store, created when the builder is constructed.
         */
        private final ConfigStore store = ConfigStore.create();

        /**
         * Writes the value to the store and returns this builder, so calls can be chained.
         */
        public <ValueT> Builder put(@NonNull ConfigKey<ValueT> key, @Nullable ValueT value) {
            store.put(key, value);
            return this;
        }

        /**
         * Same as put.
         */
        public <ValueT> Builder putValue(@NonNull ConfigKey<ValueT> key, @Nullable ValueT value) {
            return put(key, value);
        }

        public Builder setTabConfig(CameraTabConfig config) {
            return put(tabConfig, config);
        }

        /**
         * Same as setTabConfig, which writes under the tabConfig key.
         */
        public Builder withTabConfig(CameraTabConfig config) {
            return setTabConfig(config);
        }

        /** The builder's store is handed over, as in StudyCameraWindowConfigBuilder. */
        public StudyCameraWindowConfig build() {
            return new StudyCameraWindowConfig(store);
        }
    }

    /**
     * Collects config values and builds a {@link StudyCameraWindowConfig} from them.
     */
    public static class StudyCameraWindowConfigBuilder {
        /**
         * Each builder instance owns one store, created when the builder is constructed.
         */
        private final ConfigStore store = ConfigStore.create();

        /**
         * Writes the value to the store and returns this builder, so calls can be chained.
         */
        public <ValueT> StudyCameraWindowConfigBuilder withValue(@NonNull ConfigKey<ValueT> key, @Nullable ValueT value) {
            store.put(key, value);
            return this;
        }

        /**
         * Same as withValue.
         */
        public <ValueT> StudyCameraWindowConfigBuilder set(@NonNull ConfigKey<ValueT> key, @Nullable ValueT value) {
            return withValue(key, value);
        }

        /**
         * The builder's own store is handed over, not copied. Calling withValue or withX after build
         * changes configs that were already built.
         */
        public StudyCameraWindowConfig build() {
            return new StudyCameraWindowConfig(store);
        }

        /**
         * The boolean is boxed to Boolean for the autoRotate key.
         */
        public StudyCameraWindowConfigBuilder withAutoRotate(boolean enable) {
            store.put(autoRotate, enable);
            return this;
        }

        /**
         * Writes both keys in one call and hands null arguments to store.put as given; the type
         * parameters tie each class to its interface.
         */
        public <D extends ICameraRTDetector, R extends PreviewRenderTarget> StudyCameraWindowConfigBuilder withRealtimeClasses(@Nullable Class<D> detectorClasses, @Nullable Class<R> renderClasses) {
            store.put(detectorClass, detectorClasses);
            store.put(renderClass, renderClasses);
            return this;
        }

        public StudyCameraWindowConfigBuilder withTabConfig(CameraTabConfig config) {
            store.put(tabConfig, config);
            return this;
        }

        public StudyCameraWindowConfigBuilder withCameraEffectView(CropOverlay view) {
            store.put(cameraEffectView, view);
            return this;
        }

        public StudyCameraWindowConfigBuilder withAutoCropDetectorMode(boolean autoCrop) {
            store.put(autoCropDetectorMode, autoCrop);
            return this;
        }

    }

    /** The same as {@link #getConfigValue}. */
    public <ValueT> ValueT get(ConfigKey<ValueT> key, ValueT defaultValue) {
        return getConfigValue(key, defaultValue);
    }

    /**
     * The defaultValue is passed to Config.getValue, so each getter picks its own fallback; for
     * example isLevelEnabled passes TRUE and isAutoRotate passes false.
     */
    public <ValueT> ValueT getConfigValue(ConfigKey<ValueT> key, ValueT defaultValue) {
        Config config = getConfig();
        return config.getValue(key, defaultValue);
    }

    /**
     * Unboxes the stored Boolean; tab switching is off unless set.
     */
    public boolean isTabSwitchEnabled() {
        return getConfigValue(ConfigKeys.tabSwitchEnabled, false);
    }

    public boolean isAutoRotate() {
        return getConfigValue(autoRotate, false);
    }

    /**
     * Reads ConfigKeys.hdrDisabled, not this class's enableHdr key.
     */
    public boolean isHdrDisabled() {
        return getConfigValue(ConfigKeys.hdrDisabled, Boolean.FALSE);
    }

    public boolean isAutoCropEnabled() {
        return getConfigValue(ConfigKeys.autoCropEnabled, Boolean.FALSE);
    }

    public boolean isDetectorDisabled() {
        Boolean bool = getConfigValue(ConfigKeys.detectorDisabled, Boolean.TRUE);
        return false;
    }

    public boolean isAddMoreMode() {
        // The literal is on the left, so an unset qcMode (null) gives false instead of throwing;
        // for example, qcMode "paper" makes isPaperMode true and this false.
        return "add_more".equals(getConfigValue(qcMode, null));
    }

    public boolean isCameraCompatMode() {
        Boolean bool = getConfigValue(ConfigKeys.cameraCompatMode, Boolean.TRUE);
        return false;
    }

    public boolean isPaperMode() {
        return "paper".equals(getConfigValue(qcMode, null));
    }

    public boolean isImageAnalysisMode() {
        return "image_analysis".equals(getConfigValue(qcMode, null));
    }

    /** Whether the camera was opened from a scanned QR code (its entry). */
    public boolean isFromQRCode() {
        // Uses the same null-safe comparison as the qcMode checks, but reads ConfigKeys.ENTRY.
        return "qrcode".equals(getConfigValue(ConfigKeys.ENTRY, null));
    }

    public boolean isStudyMode() {
        return "study".equals(getConfigValue(qcMode, null));
    }

    public boolean isLevelEnabled() {
        // The fallback TRUE means the level is on unless the config turns it off.
        return getConfigValue(ConfigKeys.levelEnabled, Boolean.TRUE);
    }

    /** Whether the tab starts in multi-shoot mode; off unless the config asks for it. */
    public boolean isMultiShootDefault() {
        return getConfigValue(ConfigKeys.MULTI_IMAGE, Boolean.FALSE);
    }

    public boolean isGridEnabled() {
        // On by default; only an explicit false turns the grid off.
        return getConfigValue(ConfigKeys.gridEnabled, Boolean.TRUE);
    }

    public boolean isAutoFocusEnabled() {
        // On by default; only an explicit false turns auto focus off.
        return getConfigValue(ConfigKeys.autoFocusEnabled, Boolean.TRUE);
    }

    public boolean isFlashDisabled() {
        Boolean bool = getConfigValue(ConfigKeys.flashDisabled, Boolean.TRUE);
        return false;
    }

    @Override
    public String toString() {
        return "StudyCameraWindowConfig{TODO}";
    }
}
