package com.alrivik.ui.base.environment;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared state of the screen environment: which objects hold the screen in full-screen mode, and
 * the listeners of the floating UI state (kept by {@link FloatUIStateManager}).
 */
public final class EnvironmentManager {

    /** Hears when a floating UI shows or goes away. */
    public interface EnvironmentListener extends FloatUIStateManager.OnFloatUIStateChangedListener {
    }

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private final Set<Object> mFullScreenOwners = Collections.newSetFromMap(new WeakHashMap<>());

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public void addListener(EnvironmentListener listener) {
        FloatUIStateManager.getInstance().addListener(listener);
    }

    /** Forgets {@code owner}: its full-screen claim and, if it is a listener, its registration. */
    public void unregister(Object owner) {
        synchronized (mFullScreenOwners) {
            mFullScreenOwners.remove(owner);
        }
        if (owner instanceof FloatUIStateManager.OnFloatUIStateChangedListener) {
            FloatUIStateManager.getInstance().removeListener((FloatUIStateManager.OnFloatUIStateChangedListener) owner);
        }
    }

    public void onEnterFullScreen(Object owner) {
        synchronized (mFullScreenOwners) {
            mFullScreenOwners.add(owner);
        }
    }

    public void onExitFullScreen(Object owner) {
        synchronized (mFullScreenOwners) {
            mFullScreenOwners.remove(owner);
        }
    }

    public boolean isFullScreen() {
        synchronized (mFullScreenOwners) {
            return !mFullScreenOwners.isEmpty();
        }
    }
}
