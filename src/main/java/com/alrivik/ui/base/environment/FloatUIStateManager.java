package com.alrivik.ui.base.environment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when a floating UI (a float page, a floating player) shows or goes away. */
public final class FloatUIStateManager {

    public interface OnFloatUIStateChangedListener {
        void onFloatUIStateChanged(boolean visible);
    }

    private static final FloatUIStateManager INSTANCE = new FloatUIStateManager();

    private final List<OnFloatUIStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mVisible;

    private FloatUIStateManager() {
    }

    public static FloatUIStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnFloatUIStateChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnFloatUIStateChangedListener listener) {
        mListeners.remove(listener);
    }

    public boolean isFloatUIVisible() {
        return mVisible;
    }

    /** Records the new state and tells the listeners when it changed. */
    public void setFloatUIVisible(boolean visible) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        for (OnFloatUIStateChangedListener l : mListeners) {
            l.onFloatUIStateChanged(visible);
        }
    }
}
