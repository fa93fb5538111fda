package app.window;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/** Visits the windows of a stack (see WindowManager2.forEachWindowInStack). */
public interface WindowInterceptor {

    void interceptWindowBack(AbsWindow window);

    /** {@code traceless}: whether the stack the window belongs to is a traceless one. */
    void interceptWindowChange(AbsWindow window, boolean traceless);
}
