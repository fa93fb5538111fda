package com.uc.compass.service;

/**
 * The container's view of the app's module services (resource, network, stat, URL handlers). It
 * shares the app-wide registry of {@link com.uc.base.module.service.ModuleServices}, so a service
 * registered once is found by both.
 */
public final class ModuleServices {
    private ModuleServices() {
    }

    /** The registered service of the type, or null when none is registered. */
    public static <T> T get(Class<T> type) {
        return com.uc.base.module.service.ModuleServices.get(type);
    }
}
