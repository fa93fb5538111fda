/*
 * Collects callers waiting for remote configuration and tells them the result once
 * AppConfigRepository finishes a load. A single shared instance holds the list of waiting
 * callbacks. Call setKeys before loadConfig or requestConfig, because both pass the stored key
 * array to the repository. When config is already loaded for the current user, requestConfig
 * answers at once through LegacyRunnableService. Otherwise it queues the callback, wrapped with a
 * timeout on its own HandlerThread when a timeout is given, and starts a load. Each finished load
 * calls every queued callback and then empties the queue.
 */
package com.norveza.platform.config;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import configcallback.ConfigCallback;
import configcallback.ConfigCallbackWrapper;
import configcallback.ConfigTimeoutCallback;
import configcallback.ConfigTimeoutRunnable;
import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

public class ConfigManager2 {

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization makes that happen once across threads.
     */
    private static class InstanceHolder {
        private static final ConfigManager2 INSTANCE = new ConfigManager2();
    }

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Every non-null callback gets the load result, with false as the second argument. The list is
     * then cleared so a later load does not call the same callbacks again.
     */
    public static void notifyCallbacks(ConfigManager2 manager, boolean success) {
        for (ConfigCallback next : manager.callbacks) {
            if (next != null) {
                next.onConfigResult(success, false);
            }
        }
        manager.callbacks.clear();
    }


    /**
     * A copy-on-write list, so the loop in notifyCallbacks works over a snapshot while other
     * threads add callbacks.
     */
    private final List<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Stays null until setKeys is called; each load passes whatever this holds at that moment.
     */
    private String[] keys;
    private final AppConfigRepository repository = new AppConfigRepository();

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void loadConfig() {
        String[] localKeys = keys;
        repository.loadConfig(localKeys, success -> {
            notifyCallbacks(ConfigManager2.this, success);
        });
    }

    public boolean isLoaded() {
        return repository.isLoadedForCurrentUser();
    }

    /**
     * Pending callbacks are dropped without being called.
     */
    public void reset() {
        callbacks.clear();
        repository.reset();
    }

    public void requestConfig(final long timeoutMillis, @NonNull ConfigCallback configCallback) {
        if (repository.isLoadedForCurrentUser()) {
            // Already loaded: the callback is posted inside a wrapper, is not queued, and no load
            // starts.
            ServiceLocator.get(LegacyRunnableService.class).post(new ConfigCallbackWrapper(configCallback));
            return;
        }

        if (timeoutMillis > 0) {
            HandlerThread timeoutHandlerThread = new HandlerThread("timeout_handler");
            timeoutHandlerThread.start();
            Handler timeoutHandler = new Handler(timeoutHandlerThread.getLooper());
            timeoutHandler.postDelayed(new ConfigTimeoutRunnable(configCallback, timeoutHandlerThread), timeoutMillis);

            // The wrapper is queued instead of the caller's callback, and it gets the timeout
            // handler and thread. This branch has no duplicate check, so each timed request adds
            // its own entry.
            ConfigCallback startTimeoutCallback = new ConfigTimeoutCallback(timeoutHandler, timeoutHandlerThread, configCallback);
            callbacks.add(startTimeoutCallback);

            repository.loadConfig(keys, success -> {
                notifyCallbacks(ConfigManager2.this, success);
            });
        } else {
            // The duplicate check uses equals, so the same callback passed twice is queued once;
            // every call still starts a new repository load.
            if (!callbacks.contains(configCallback)) {
                callbacks.add(configCallback);
            }
            repository.loadConfig(keys, success -> {
                notifyCallbacks(ConfigManager2.this, success);
            });
        }
    }
}
