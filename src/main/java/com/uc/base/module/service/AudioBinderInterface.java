package com.uc.base.module.service;

/** Looks module services up in {@link ServiceLocator}. */
public final class AudioBinderInterface {
    private AudioBinderInterface() {
    }

    public static <T> T getService(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
