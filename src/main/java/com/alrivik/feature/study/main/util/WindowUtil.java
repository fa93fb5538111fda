/*
 * Works on the WindowManager2 window stack: findWindow walks down from the top window by class,
 * and popToWindow uses it, then pops windows off the top until the found one is on top.
 */
package com.alrivik.feature.study.main.util;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class WindowUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Walks down from the top window. Returns the first whose class is cls or a subclass of cls,
     * or null when none matches.
     */
    public static <T extends AbsWindow> T findWindow(@NonNull Class<T> cls, @NonNull WindowManager2 windowManager) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (T) $surgeonFlag.surgeon$dispatch("1", new Object[]{cls, windowManager});
        }
        T window = (T) windowManager.getTopWindow();
        while (window != null && !cls.isAssignableFrom(window.getClass())) {
            window = (T) windowManager.getWindowBelow(window);
        }
        return window;
    }

    public static <T extends AbsWindow> T popToWindow(@NonNull Class<T> cls, @NonNull WindowManager2 windowManager) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (T) $surgeonFlag.surgeon$dispatch("2", new Object[]{cls, windowManager});
        }
        T window = findWindow(cls, windowManager);
        if (window == null) {
            // If no window matches, nothing is popped.
            return null;
        }
        // Example: with A at the bottom, then B, then C on top, and cls matching B, C is popped
        // and B is returned. The loop also stops when the top window has nothing below it.
        for (T top = (T) windowManager.getTopWindow(); top != window && windowManager.getWindowBelow(top) != null; top = (T) windowManager.getTopWindow()) {
            windowManager.popWindow(false);
        }
        return window;
    }
}
