package sopath;

import android.content.Context;

import com.alrivik.webcore.WebCoreManager;

/**
 * Where JSEngine.loadSo finds the JSI engine's native libraries. The engine comes with the web
 * core (JsiEngineLoader loads it once the core has loaded), so both paths point into the core's
 * library directory. The tree names no separate file for either library, so the directory itself
 * is handed over.
 */
public final class JsiSoPaths {

    private JsiSoPaths() {
    }

    /** The directory that holds the JS engine library: the web core's library directory. */
    public static String getJsEngineSoPath(Context context) {
        return WebCoreManager.getCoreDir();
    }

    /** The directory that holds the JSI bridge library: the web core's library directory. */
    public static String getJsiSoPath(Context context) {
        return WebCoreManager.getCoreDir();
    }
}
