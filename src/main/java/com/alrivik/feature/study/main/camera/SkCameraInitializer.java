/*
 * Builds a camera pipeline once, from a legacy module plus a Camera2Module on Android R and newer
 * when remote config allows it, and installs it as the SKCamera provider. CMSService parameters
 * decide console logging, surface transform and whether Camera2Module may load. SkCameraLogger
 * serves as the pipeline's log sink. It reads the static flags here on every call, so values set
 * in init affect all later logging.
 */
package com.alrivik.feature.study.main.camera;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.SKCamera;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

import cameralog.LogBuffer;
import camerasetup.CameraComponent;
import camerasetup.CameraPipeline;
import camerasetup.LogSink;
import legacycamera.LegacyCameraModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import micamera.Camera2Module;

public class SkCameraInitializer {

    /**
     * Set only after the pipeline is fully configured; later init calls then return at once.
     */
    private static boolean initialized = false;
    /**
     * Starts from the dev-release flag, but init replaces it with the "cd_force_log_e_camerax"
     * setting.
     */
    private static boolean consoleLogEnabled = ReleaseConfig.isDevRelease();
    private static boolean verboseLogEnabled = ReleaseConfig.isDevRelease();
    /**
     * Remains null until init has run.
     */
    public static SkCameraLogger logger = null;


    static boolean isVerboseLog() {
        return verboseLogEnabled;
    }

    static boolean isConsoleLog() {
        return consoleLogEnabled;
    }

    /**
     * Applies three checks in order: the remote switch, which defaults to "1" (allowed), an exact
     * case-sensitive Build.BRAND match against "Redmi", and a model blocklist.
     */
    private static boolean isMiCameraAllowed() {
        String open = CMSService.getInstance().getParamConfig("cms_enable_mi_camera", "1");
        if(!"1".equals(open)) {
            return false;
        }
        HashSet<String> backBrands = new HashSet<>();
        // do not allow redmi brand
        backBrands.add("Redmi");
        if(backBrands.contains(Build.BRAND)) {
            return false;
        }
        String def = "M2010J19SC";
        String models = CMSService.getInstance().getParamConfig("cms_mi_camera_back_list", def);
        // The blocklist is semicolon-separated; "A;B" becomes {A, B}, and the device is refused
        // when Build.MODEL equals any entry.
        String[] modelArr = models.split(";");
        HashSet<String> backModels = new LinkedHashSet<>(Arrays.asList(modelArr));
        return !backModels.contains(Build.MODEL);
    }

    /**
     * Synchronized together with the initialized flag, so concurrent callers build the pipeline
     * only once.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        List<CameraComponent> components = new ArrayList<>();
        components.add(new LegacyCameraModule());
        // Camera2Module is added only on API level R and above, and only after the legacy module,
        // keeping the component order fixed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isMiCameraAllowed()) {
                Camera2Module camera2Module = new Camera2Module();
                String brand = Build.MANUFACTURER;
                if (TextUtils.isEmpty(brand) || !brand.toLowerCase().contains("xiaomi")) {
                    TextUtils.equals(Build.MODEL, "2211133C");
                }
                components.add(camera2Module);
            }
        }
        // The default "1" leaves console logging on unless remote config sends another value, even
        // on non-dev builds.
        consoleLogEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_force_log_e_camerax", "1"));

        CameraPipeline pipeLine = new CameraPipeline();
        for (CameraComponent component : components) {
            pipeLine.addComponent(component);
        }
        logger = new SkCameraLogger();
        pipeLine.setLogger(logger);
        // Surface transform stays enabled unless the config value is something other than "1".
        boolean surfaceAdjust = "1".equals(CMSService.getInstance().getParamConfig("cms_camera_surface_transform", "1"));
        CameraPipeline.setSurfaceTransformEnabled(surfaceAdjust);
        CameraPipeline.setDebug(ReleaseConfig.isDevRelease());
        initialized = true;
        SKCamera.setProvider(pipeLine);
    }

    /**
     * Sends every message to ULog under tag "SKCamera" as "tag : msg". It also copies the message
     * into its LogBuffer only when verbose logging is on, and to Log.e whenever console logging is
     * on, whatever the message's level.
     */
    public static class SkCameraLogger implements LogSink {
        /**
         * Keeps entries only while isVerboseLog is true.
         */
        private final LogBuffer buffer = new LogBuffer();

        @NonNull
        public LogBuffer getBuffer() {
            return buffer;
        }

        @Override
        public void d(@NonNull String tag, @NonNull String msg) {
            if (isVerboseLog()) {
                buffer.d(tag, msg);
            }
            ULog.d("SKCamera", tag + " : " + msg);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg);
            }
        }

        @Override
        public void e(@NonNull String tag, @NonNull String msg) {
            if (isVerboseLog()) {
                buffer.e(tag, msg);
            }
            ULog.e("SKCamera", tag + " : " + msg);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg);
            }
        }

        @Override
        public void i(@NonNull String tag, @NonNull String msg) {
            if (isVerboseLog()) {
                buffer.i(tag, msg);
            }
            ULog.i("SKCamera", tag + " : " + msg);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg);
            }
        }

        @Override
        public void w(@NonNull String tag, @NonNull String msg) {
            if (isVerboseLog()) {
                buffer.w(tag, msg);
            }
            ULog.w("SKCamera", tag + " : " + msg);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg);
            }
        }

        /**
         * The throwable variants follow the same three routes, passing th along at each.
         */
        @Override
        public void d(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
            if (isVerboseLog()) {
                buffer.d(tag, msg, th);
            }
            ULog.d("SKCamera", tag + " : " + msg, th);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg, th);
            }
        }

        @Override
        public void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
            if (isVerboseLog()) {
                buffer.e(tag, msg, th);
            }
            ULog.e("SKCamera", tag + " : " + msg, th);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg, th);
            }
        }

        @Override
        public void w(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
            if (isVerboseLog()) {
                buffer.w(tag, msg, th);
            }
            ULog.w("SKCamera", tag + " : " + msg, th);
            if (isConsoleLog()) {
                Log.e("SKCamera", tag + " : " + msg, th);
            }
        }
    }

}
