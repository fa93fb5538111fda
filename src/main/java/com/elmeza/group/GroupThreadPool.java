package com.elmeza.group;

/**
 * Posts group-chat results and work to the handler threads of {@link GroupThreadPoolManager2}.
 * Type 0 is the main thread (where database task results are delivered), 1 background,
 * 2 database read, 3 database write.
 */
public final class GroupThreadPool {

    public static final int MAIN = 0;
    public static final int BACKGROUND = 1;
    public static final int DATABASE_READ = 2;
    public static final int DATABASE_WRITE = 3;

    private GroupThreadPool() {
    }

    public static void post(int type, Runnable task) {
        GroupThreadPoolManager2.post(type, task);
    }
}
