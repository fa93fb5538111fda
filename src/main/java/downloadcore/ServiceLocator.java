package downloadcore;

import util.registry.ClassRegistry;

/**
 * Finds the parts of a transfer module (its engine under "initialize", its download config under
 * "process", ...) by the module's name and the part's key, in the module step maps of
 * {@link ClassRegistry}. Each lookup builds a new instance; an unknown module or key gives null.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static Object getService(String moduleName, String key) {
        if (moduleName == null || key == null) {
            return null;
        }
        return ClassRegistry.createInstance(moduleName, key);
    }

    /** Same as {@link #getService(String, String)}. */
    public static Object obtain(String moduleName, String key) {
        return getService(moduleName, key);
    }
}
