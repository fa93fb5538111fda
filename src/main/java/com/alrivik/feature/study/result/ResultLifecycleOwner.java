package com.alrivik.feature.study.result;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.study.camera2.StudyCameraLifecycleListener;

/**
 * The lifecycle of a result or edit window, driven by the window's own state callbacks. It moves an
 * androidx Lifecycle (for LiveData observers) and tells the registered camera lifecycle listeners.
 * After release the lifecycle is DESTROYED and the listeners are gone.
 */
public class ResultLifecycleOwner implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private final List<StudyCameraLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private boolean released;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    public void addListener(StudyCameraLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        addListener(listener);
    }

    public void removeListener(StudyCameraLifecycleListener listener) {
        listeners.remove(listener);
    }

    /** Stops telling the view of lifecycle changes. */
    public void unbind(StudyCameraLifecycleListener view) {
        removeListener(view);
    }

    private boolean moveTo(Lifecycle.State state) {
        if (released) {
            return false;
        }
        registry.setCurrentState(state);
        return true;
    }

    private List<StudyCameraLifecycleListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void onCreate() {
        if (moveTo(Lifecycle.State.CREATED)) {
            for (StudyCameraLifecycleListener listener : snapshot()) {
                listener.onCreate2();
            }
        }
    }

    public void onStart() {
        if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            onCreate();
        }
        moveTo(Lifecycle.State.STARTED);
    }

    public void start() {
        onStart();
    }

    public void onResume() {
        if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            onCreate();
        }
        if (moveTo(Lifecycle.State.RESUMED)) {
            for (StudyCameraLifecycleListener listener : snapshot()) {
                listener.onResume3();
            }
        }
    }

    public void resume() {
        onResume();
    }

    /** The window became active. */
    public void activate() {
        onResume();
    }

    public void onPause() {
        if (registry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && moveTo(Lifecycle.State.STARTED)) {
            for (StudyCameraLifecycleListener listener : snapshot()) {
                listener.onPause();
            }
        }
    }

    public void pause() {
        onPause();
    }

    /** The window went to the background or under another window. */
    public void onInactive() {
        onPause();
    }

    public void onStop() {
        onPause();
        if (registry.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && moveTo(Lifecycle.State.CREATED)) {
            for (StudyCameraLifecycleListener listener : snapshot()) {
                listener.onStop4();
            }
        }
    }

    /** Stops, marks the lifecycle DESTROYED and drops the listeners; later calls do nothing. */
    public void onDestroy() {
        if (released) {
            return;
        }
        if (registry.getCurrentState() != Lifecycle.State.INITIALIZED) {
            onStop();
            registry.setCurrentState(Lifecycle.State.DESTROYED);
        }
        released = true;
        listeners.clear();
    }

    public void release() {
        onDestroy();
    }

    public void clear() {
        onDestroy();
    }

    public boolean isReleased() {
        return released;
    }
}
