package com.alrivik.feature.filepicker.camera;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Window helpers of the camera controllers: before a controller pushes a new window of a kind,
 * the windows of that kind still in the current stack are taken out, so opening it again never
 * stacks two of them.
 */
public final class CameraWindowHelper {

    private CameraWindowHelper() {
    }

    /**
     * Removes, without animation, every window of {@code windowClass} (subclasses included) from
     * the current stack; the stack's root window stays.
     */
    public static void removeExistingWindow(WindowManager2 windowManager, Class<? extends AbsWindow> windowClass) {
        if (windowManager == null || windowClass == null) {
            return;
        }
        int stackIndex = windowManager.getCurrentWindowStackIndex();
        WindowStack stack = stackIndex < 0 ? null : windowManager.getWindowStack(stackIndex);
        if (stack == null) {
            return;
        }
        List<AbsWindow> removing = new ArrayList<>();
        for (int i = 0; i < stack.getWindowCount(); i++) {
            AbsWindow window = stack.getWindowAt(i);
            if (window != null && window != stack.getRootWindow() && windowClass.isInstance(window)) {
                removing.add(window);
            }
        }
        for (AbsWindow window : removing) {
            windowManager.removeWindowFromStack(stackIndex, window, false);
        }
    }
}
