package com.alrivik.business.stat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The queues the page stats run on: page appear and disappear reports go through one thread, in
 * the order they were posted, so that a page's events never overtake each other and the caller's
 * thread (often the main one) is not held up. {@link Holder} and {@link Dispatcher} are the two
 * names the stat code uses for the same queue.
 */
public final class BookShelfFeedLoadCallback {

    private static final class Queue {
        static final Handler HANDLER;

        static {
            HandlerThread thread = new HandlerThread("page-stat");
            thread.start();
            Looper looper = thread.getLooper();
            HANDLER = new Handler(looper);
        }
    }

    private BookShelfFeedLoadCallback() {
    }

    static void enqueue(Runnable task) {
        if (task != null) {
            Queue.HANDLER.post(task);
        }
    }

    /** The page stat queue, as the page stat manager names it. */
    public static final class Holder {

        private static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        public static Holder getInstance() {
            return INSTANCE;
        }

        public void post(Runnable task) {
            enqueue(task);
        }
    }

    /** The page stat queue, as the page show tracker names it. */
    public static final class Dispatcher {

        private static final Dispatcher INSTANCE = new Dispatcher();

        private Dispatcher() {
        }

        public static Dispatcher getInstance() {
            return INSTANCE;
        }

        public void dispatch(Runnable task) {
            enqueue(task);
        }
    }
}
