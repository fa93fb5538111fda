/*
 * Gives out one static Object to synchronize on, distinct from the lock in the detail package's
 * SharedLock; every getLock call returns it.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import org.jetbrains.annotations.NotNull;

public final class SharedLock {

    @NotNull
    private static final Object lock = new Object();

    @NotNull
    public static final Object getLock() {
        return lock;
    }
}
