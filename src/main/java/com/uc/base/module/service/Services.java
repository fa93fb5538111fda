package com.uc.base.module.service;

/** Looks module services up in {@link ServiceLocator}. */
public final class Services {
    private Services() {
    }

    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
