package armodule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the AR feature module once it has been installed and loaded. The module is delivered
 * separately from the base APK; until a loaded module is set, {@link #getModule()} hands out a
 * module that answers that AR is not supported.
 */
public final class ArModuleManager {

    private static final ArModuleManager INSTANCE = new ArModuleManager();

    private volatile ArModule module;

    private ArModuleManager() {
    }

    public static ArModuleManager getInstance() {
        return INSTANCE;
    }

    /** Called by the module loader once the AR module is installed and loaded. */
    public void setModule(ArModule module) {
        this.module = module;
    }

    public boolean isModuleInstall() {
        return module != null;
    }

    /** The loaded module, or one that answers "not supported" while none is installed. */
    public Object getModule() {
        ArModule loaded = module;
        return loaded != null ? loaded : NOT_INSTALLED;
    }

    /**
     * Asks for the module to be installed. This build carries no delivery channel for it, so the
     * request is logged and the module stays absent.
     */
    public void installModule(Object callback, boolean showProgress) {
        appbase.Logger2.log("AR module install requested; not available in this build");
    }

    private static final ArModule NOT_INSTALLED = callback -> {
        JSONObject result = new JSONObject();
        try {
            result.put("support", false);
            result.put("installed", false);
        } catch (JSONException ignored) {
            // put with a non-null key and boolean value does not throw
        }
        if (callback != null) {
            callback.onResult(result);
        }
    };
}
