package downloadtask;

import util.registry.ClassRegistry;

/**
 * Registers the part map of a download module under the module's name, where
 * {@link downloadcore.ServiceLocator} looks the parts up (see {@link ClassRegistry}).
 */
public final class DownloadTaskRegistry {

    private DownloadTaskRegistry() {
    }

    /** @param providerClass a class with a no-argument constructor that implements the part map */
    public static void register(String moduleName, Class providerClass) {
        ClassRegistry.register(moduleName, providerClass);
    }
}
