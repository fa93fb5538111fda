package uploadbiz;

import util.registry.ClassRegistry;

/** Registers the handler classes of an upload business under its name (see {@link ClassRegistry}). */
public final class BizHandlerRegistry {

    private BizHandlerRegistry() {
    }

    public static void register(String biz, Class handlerClass) {
        ClassRegistry.register(biz, handlerClass);
    }
}
