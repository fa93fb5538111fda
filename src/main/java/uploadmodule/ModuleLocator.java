package uploadmodule;

import util.registry.ClassRegistry;

/** Finds the step classes of an upload module by the module's name and the step's key. */
public final class ModuleLocator {

    private ModuleLocator() {
    }

    /**
     * A new instance of the class that the module's step map names for the key (see
     * {@link ClassRegistry#createInstance}); null when the module or the key is unknown.
     */
    public static Object find(String moduleName, String key) {
        return ClassRegistry.createInstance(moduleName, key);
    }
}
