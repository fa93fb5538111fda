package app.cache.clean;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the fixed ids of the cleaner's data items: each call returns the next number,
 * starting from 1, so no two items of one run share an id.
 */
public final class BackupActionIconClickListener {

    private static final AtomicInteger lastId = new AtomicInteger();

    private BackupActionIconClickListener() {
    }

    public static int nextId() {
        return lastId.incrementAndGet();
    }
}
