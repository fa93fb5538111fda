package com.alrivik.base.system;

/**
 * Holds the app's one {@link SystemApi}: the file, sharing and size helpers that pages reach as
 * {@code SystemHelper.systemUtil}.
 */
public final class SystemHelper {

    public static final SystemApi systemUtil = new SystemUtilImpl();

    private SystemHelper() {
    }

    /** The plain {@link SystemApi}; its constructor is only open to subclasses. */
    private static final class SystemUtilImpl extends SystemApi {
    }
}
