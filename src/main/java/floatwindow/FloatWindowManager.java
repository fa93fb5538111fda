package floatwindow;

import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the floating views that the app has put on the system window manager (outside its own
 * window tree), so that they can all be taken off when the activity goes away.
 */
public final class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private final List<View> views = new ArrayList<>();

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /** Adds the view to the window manager of its context and keeps it. */
    public synchronized void addView(View view, WindowManager.LayoutParams params) {
        if (view == null || views.contains(view)) {
            return;
        }
        WindowManager windowManager = windowManager(view);
        if (windowManager != null) {
            windowManager.addView(view, params);
            views.add(view);
        }
    }

    /** Takes the view off its window manager. */
    public synchronized void removeView(View view) {
        if (view != null && views.remove(view)) {
            detach(view);
        }
    }

    /** Takes every floating view off (the activity is being destroyed). */
    public synchronized void release() {
        for (View view : views) {
            detach(view);
        }
        views.clear();
    }

    private static void detach(View view) {
        WindowManager windowManager = windowManager(view);
        if (windowManager == null) {
            return;
        }
        try {
            windowManager.removeViewImmediate(view);
        } catch (IllegalArgumentException ignored) {
            // Already removed by the system.
        }
    }

    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
    }
}
