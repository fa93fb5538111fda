package bu;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * The window-stack view the host window binder works with: whether a window is still in the
 * current stack of the window manager.
 */
public class MarkdownConfig {

    private final WindowManager2 windowManager;

    public MarkdownConfig(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public boolean isInStack(@Nullable AbsWindow window) {
        return window != null && windowManager != null && windowManager.isWindowInCurrentStack(window);
    }
}
