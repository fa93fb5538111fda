/*
 * Process-wide singleton holding URL connection-check state: a detecting flag, the last status
 * code and a concurrent queue of pending URLs. reset clears that state and posts a
 * UrlConnectionDetector$7 task to the UI thread, but only when URLs were actually discarded.
 */
package com.alrivik.base.connectcheck;

import android.os.HandlerThread;

import com.ucweb.common.util.thread.ThreadManager;

import weakref.CollectionUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.scheduler.NamedHandler;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class UrlConnectionDetector {
    private boolean detecting = false;
    private HandlerThread detectThread;
    private int statusCode;
    private final Queue<String> pendingUrls = new ConcurrentLinkedQueue<>();
    private Map<String, Object> extras;

    /**
     * Starts the background HandlerThread at most once per instance, with the null check made
     * under the instance lock. The handler is built on the thread's looper only after start() has
     * run.
     */
    private UrlConnectionDetector() {
        new AtomicInteger();
        new ConcurrentHashMap<>();
        synchronized (this) {
            if (detectThread == null) {
                detectThread = new HandlerThread("url-connection-detect", 5);
                detectThread.start();
                new NamedHandler("UrlConnectionDetectHandler", detectThread.getLooper());
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once.
     */
    private static class UrlDetectorHolder {
        private static final UrlConnectionDetector INSTANCE = new UrlConnectionDetector();

        static UrlConnectionDetector get() {
            return INSTANCE;
        }
    }

    /**
     * wasEmpty is read before the queue is cleared; in the reverse order the UI task would never
     * be posted. For example, two pending URLs give wasEmpty false, so the queue is emptied and
     * one task is posted, while an empty queue posts nothing.
     */
    public void reset() {
        this.detecting = false;
        boolean wasEmpty = CollectionUtils.isEmpty(this.pendingUrls);
        Queue<String> queue = this.pendingUrls;
        if (queue != null && !queue.isEmpty()) {
            this.pendingUrls.clear();
        }
        if (!wasEmpty) {
            ThreadManager.post(ThreadManager.THREAD_UI, new UrlConnectionDetector$7(this));
        }
    }

    // no callback is ever registered, so this is always null
    static DetectCallback getCallback(UrlConnectionDetector detector) {
        return null;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean isDetecting() {
        return this.detecting;
    }

    public interface DetectCallback {
    }

    public static UrlConnectionDetector getInstance() {
        return UrlDetectorHolder.get();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
