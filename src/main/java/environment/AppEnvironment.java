package environment;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.model.SettingFlags;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The environment of the on-device detection ("walle") as the camera's detection tasks see it:
 * the app context, the start-up of the runtime, readiness of its models and per-detect-type
 * switches. The tree names no remote key for the switches, so each stays at the caller's default
 * until set locally (as "key_detectType" in the app's setting flags).
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    public static Context getContext() {
        return appenv.AppEnvironment.getContext();
    }

    /** Starts the detection runtime; emits once whether it is ready. */
    public static Observable<Boolean> getSingle(boolean preload) {
        return appenv.AppEnvironment.prepare(preload).take(1);
    }

    /** Initialises an engine ("walle") of the runtime for the app. */
    public static void load(Context context, String engine, Object config) {
        appenv.AppEnvironment.initModule(appenv.AppEnvironment.getModuleName(), engine, config);
    }

    /** Adds the bitmap's size to the inputs of a detection call; a null bitmap adds nothing. */
    public static void attachBitmapInfo(Bitmap bitmap, Map<String, Object> inputs) {
        if (bitmap == null) {
            return;
        }
        appenv.AppEnvironment.putImageSize(bitmap.getWidth(), bitmap.getHeight(), inputs);
    }

    /** Whether every named model is ready on the device; an empty list counts as ready. */
    public static boolean isModelsReady(List<String> modules) {
        if (modules == null) {
            return true;
        }
        WamaEngine engine = WamaEngine.getInstance();
        for (String module : modules) {
            if (!engine.moduleReady(module)) {
                return false;
            }
        }
        return true;
    }

    /** A switch of one detect type; see the class comment. */
    public static boolean getBoolean(String key, String detectType, boolean defaultValue) {
        String name = detectType == null || detectType.isEmpty() ? key : key + "_" + detectType;
        return SettingFlags.getBoolean(name, defaultValue);
    }
}
