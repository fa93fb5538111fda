package com.alrivik.feature.study.main.detector.qsdetector;

import com.alrivik.feature.study.main.detector.ClassifyResultCallback;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The result callbacks of one detector: callbacks are added and removed from any thread, and each
 * map the detector dispatches goes to every callback registered at that moment, in the order they
 * were added.
 */
public class WelleVex2WidgetManager {

    private final CopyOnWriteArrayList<ClassifyResultCallback> callbacks = new CopyOnWriteArrayList<>();

    /** A callback already registered (or null) is not added again. */
    public void addCallback(ClassifyResultCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void removeCallback(ClassifyResultCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public void dispatch(Map<String, Object> result) {
        for (ClassifyResultCallback callback : callbacks) {
            callback.onResult(result);
        }
    }
}
