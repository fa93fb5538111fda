package com.alrivik.ui.base.environment.windowmanager;

import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Reads the stacks of a window manager (counts, indexes and the stack on screen) and opens,
 * removes and switches whole stacks for the window stack controller.
 */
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

    /** The root window of stack {@code index}, or null. */
    public AbsWindow getWindow(int index) {
        return mWindowManager.getStackRootWindow(index);
    }

    /**
     * Opens a new stack with {@code window} at its root: at {@code index}, or after the others when
     * {@code index} is negative.
     */
    public boolean addStack(AbsWindow window, int index, boolean traceless) {
        if (index < 0) {
            return mWindowManager.addStackForWindow(window, traceless);
        }
        return mWindowManager.insertStackForWindow(window, index, traceless);
    }

    /** Opens a new stack with {@code window} at its root, after the others. */
    public boolean pushStack(AbsWindow window, boolean traceless) {
        return mWindowManager.addStackForWindow(window, traceless);
    }

    /** Removes stack {@code index}; returns whether there was one. */
    public boolean removeStack(int index) {
        WindowEnvironment environment = environment();
        return environment != null && environment.removeWindowStack(index);
    }

    /** Puts stack {@code index} on screen. */
    public void switchStack(int index) {
        WindowEnvironment environment = environment();
        if (environment != null) {
            environment.switchToStack(index);
        }
    }

    /** The view that holds the manager's stacks: the parent of its hidden layer. */
    private WindowEnvironment environment() {
        FrameLayout hidden = mWindowManager.getHiddenLayer();
        ViewParent parent = hidden != null ? hidden.getParent() : null;
        return parent instanceof WindowEnvironment ? (WindowEnvironment) parent : null;
    }
}
