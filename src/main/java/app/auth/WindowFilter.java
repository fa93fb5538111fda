/*
 * Decides whether a window is accepted, as a predicate over AbsWindow.
 */
package app.auth;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public interface WindowFilter {
    boolean accept(AbsWindow window);
}
