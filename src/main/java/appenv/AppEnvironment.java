package appenv;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The environment of the camera's on-device detection: the app context and services, the
 * current business type, switches read from the app's settings, and the start-up of the
 * detection runtime. The runtime ("walle") is not bundled with this build, so preparing it
 * reports failure and module initialisation is only logged.
 */
public final class AppEnvironment {

    private static final String TAG = "AppEnvironment";
    /** The detection module of the camera. */
    private static final String MODULE_NAME = "camera";

    private static volatile String bizType = "";

    private AppEnvironment() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public static Object getSystemService(String name) {
        return appcontext.AppContextHolder.getSystemService(name);
    }

    /** Adds the image size to the parameters of a detection call, as "_width" and "_height". */
    public static void putImageSize(int width, int height, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        params.put("_width", width);
        params.put("_height", height);
    }

    /** Prepares the detection runtime; emits whether it is ready (never, in this build). */
    public static Observable<Boolean> prepare(boolean preload) {
        Log.i(TAG, "detection runtime not bundled; prepare(preload=" + preload + ") reports not ready");
        return Observable.just(Boolean.FALSE);
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /** Initialises an engine of the module; logged only, as the runtime is not bundled. */
    public static void initModule(String moduleName, String engine, Object config) {
        Log.i(TAG, "init " + engine + " for " + moduleName + " skipped: runtime not bundled");
    }

    /** The business the next detections belong to (the camera tab). */
    public static void setBizType(Object type) {
        bizType = type == null ? "" : String.valueOf(type);
    }

    public static String getBizType() {
        return bizType;
    }

    /** The app's settings store that the switches are read from. */
    public static appconfig.AppConfig getAppConfig() {
        return appconfig.AppConfig.getInstance();
    }

    public static boolean getBoolean(String key, appconfig.AppConfig config, boolean defaultValue) {
        return config != null ? config.getBoolean(key, defaultValue) : defaultValue;
    }
}
