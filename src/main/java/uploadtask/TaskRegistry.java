package uploadtask;

import util.registry.ClassRegistry;

/** Registers the step map of an upload module under the module's name (see {@link ClassRegistry}). */
public final class TaskRegistry {

    private TaskRegistry() {
    }

    /** @param providerClass a class with a no-argument constructor that implements the step map */
    public static void register(String moduleName, Class providerClass) {
        ClassRegistry.register(moduleName, providerClass);
    }
}
