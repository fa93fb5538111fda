package com.alrivik.base.connectcheck;

import com.alrivik.base.trafficmonitor.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks, in the background, whether the device can reach the network; one check runs at a time
 * and its result is kept until the next one.
 */
public final class ConnectCheckManager {

    /** Listens to the checks. */
    public interface ConnectCheckCallback {
    }

    private static final ConnectCheckManager INSTANCE = new ConnectCheckManager();

    private final AtomicBoolean running = new AtomicBoolean(false);
    private volatile boolean connected;

    private ConnectCheckManager() {
    }

    public static ConnectCheckManager getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running.get();
    }

    /** The result of the last finished check. */
    public boolean isConnected() {
        return connected;
    }

    /** Starts a check unless one is running. */
    public void start() {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                connected = NetworkUtil.isNetworkAvailable();
            } finally {
                running.set(false);
            }
        }, "ConnectCheck");
        thread.setDaemon(true);
        thread.start();
    }
}
