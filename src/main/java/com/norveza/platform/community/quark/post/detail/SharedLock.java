/*
 * Gives out one static Object to synchronize on; every getLock call returns the same instance.
 */
package com.norveza.platform.community.quark.post.detail;

import org.jetbrains.annotations.NotNull;

public final class SharedLock {

    @NotNull
    private static final Object lock = new Object();

    @NotNull
    public static final Object getLock() {
        return lock;
    }
}
