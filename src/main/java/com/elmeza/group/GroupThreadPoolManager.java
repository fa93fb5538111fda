package com.elmeza.group;

/**
 * Entry point for the group-chat database tasks. All of them run on the single database thread
 * of {@link GroupThreadPoolManager2}, so writes and the reads that follow them keep their order;
 * housekeeping (counting, trimming old messages) goes to the background thread.
 */
public final class GroupThreadPoolManager {

    private GroupThreadPoolManager() {
    }

    /** Runs a database task (insert, update, delete) on the database write thread. */
    public static void execute(Runnable task) {
        GroupThreadPoolManager2.post(GroupThreadPool.DATABASE_WRITE, task);
    }

    /** Runs a task asked for by the Flutter side on the database write thread, in call order. */
    public static void submit(Runnable task) {
        GroupThreadPoolManager2.post(GroupThreadPool.DATABASE_WRITE, task);
    }

    /** Queues housekeeping work on the background thread. */
    public static void enqueue(Runnable task) {
        GroupThreadPoolManager2.post(GroupThreadPool.BACKGROUND, task);
    }
}
