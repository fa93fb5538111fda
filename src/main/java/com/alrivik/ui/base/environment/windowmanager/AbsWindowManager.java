package com.alrivik.ui.base.environment.windowmanager;

/** The window manager as the windows that hold it name it; implemented by {@link WindowManager2}. */
public interface AbsWindowManager extends StackWindowManager, AppWindowManager {
}
