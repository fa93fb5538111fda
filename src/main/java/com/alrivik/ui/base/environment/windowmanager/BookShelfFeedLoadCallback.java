package com.alrivik.ui.base.environment.windowmanager;

/** Reads the stacks of a window manager: counts, indexes and the stack on screen. */
public class BookShelfFeedLoadCallback {

    private final WindowManager2 mWindowManager;

    public BookShelfFeedLoadCallback(WindowManager2 windowManager) {
        mWindowManager = windowManager;
    }

    /** Index of the stack that holds {@code window}, or -1. */
    public int getStackIndex(AbsWindow window) {
        return mWindowManager.indexOfWindowStack(window);
    }

    public int getStackCount() {
        return mWindowManager.getWindowStackCount();
    }

    /** Number of ordinary (not traceless) stacks. */
    public int getStackSize() {
        return mWindowManager.getCommonWindowStackCount();
    }

    public WindowStack getStack(int index) {
        return mWindowManager.getWindowStack(index);
    }

    public int getActiveStackId() {
        return mWindowManager.getCurrentWindowStackIndex();
    }

    /** Index of the last stack, the one opened most recently. */
    public int getTopStackId() {
        return mWindowManager.getWindowStackCount() - 1;
    }
}
