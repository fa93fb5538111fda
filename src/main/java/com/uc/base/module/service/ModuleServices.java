package com.uc.base.module.service;

/** Looks module services up in {@link ServiceLocator}. */
public final class ModuleServices {
    private ModuleServices() {
    }

    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
