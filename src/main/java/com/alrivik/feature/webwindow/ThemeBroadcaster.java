package com.alrivik.feature.webwindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers when the theme data or the night mode changes. An observer added with
 * "now" is also called at once, to apply the current state.
 */
public final class ThemeBroadcaster {

    public static final ThemeBroadcaster INSTANCE = new ThemeBroadcaster();

    private final List<Runnable> themeObservers = new CopyOnWriteArrayList<>();
    private final List<Runnable> nightModeObservers = new CopyOnWriteArrayList<>();

    private ThemeBroadcaster() {
    }

    public void observeThemeData(boolean now, Runnable observer) {
        if (observer == null) {
            return;
        }
        themeObservers.add(observer);
        if (now) {
            observer.run();
        }
    }

    public void observeNightMode(boolean now, Runnable observer) {
        if (observer == null) {
            return;
        }
        nightModeObservers.add(observer);
        if (now) {
            observer.run();
        }
    }

    public void removeObserver(Runnable observer) {
        themeObservers.remove(observer);
        nightModeObservers.remove(observer);
    }

    /** The theme data changed. */
    public void notifyThemeDataChanged() {
        for (Runnable observer : themeObservers) {
            observer.run();
        }
    }

    /** The night mode was switched. */
    public void notifyNightModeChanged() {
        for (Runnable observer : nightModeObservers) {
            observer.run();
        }
    }
}
