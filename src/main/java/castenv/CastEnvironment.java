/*
 * Holds the context, window manager and window stack controller given at construction, and hands
 * each one back through its getter. All three fields are final, so an instance keeps the same
 * three for its whole life. No argument is checked for null.
 */
package castenv;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ui.windowstack.WindowStackController;

/** What the cast pages need from the browser: the context, the window manager and the window stack. */
public final class CastEnvironment {

    private final Context context;
    private final WindowManager2 windowManager;
    private final WindowStackController windowStackController;

    public CastEnvironment(Context context, WindowManager2 windowManager, WindowStackController windowStackController) {
        this.context = context;
        this.windowManager = windowManager;
        this.windowStackController = windowStackController;
    }

    public Context getContext() {
        return context;
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    public WindowStackController getWindowStackController() {
        return windowStackController;
    }
}
