/*
 * Wraps a WindowManager2 and forwards each call to it unchanged, so other code in this package can
 * add, insert and inspect window stacks through public methods, including calls such as
 * addStackForWindow and setCommonStackCount that WindowStackManager declares protected. It keeps
 * no state beyond the manager given at construction, so every result and edge case, such as an
 * index with no stack, is whatever the manager returns.
 */
package com.alrivik.ui.base.environment.windowmanager;

public class WindowManagerFacade {

    private final WindowManager2 manager;

    public WindowManagerFacade(WindowManager2 manager) {
        this.manager = manager;
    }

    public boolean addWindowStack(AbsWindow window, boolean traceless) {
        // The manager's result is passed through to the caller.
        return manager.addStackForWindow(window, traceless);
    }

    public boolean insertWindowStack(AbsWindow window, int index, boolean traceless) {
        // The manager's result is passed through here too.
        return manager.insertStackForWindow(window, index, traceless);
    }

    public boolean isStackValid(int index) {
        return manager.isStackIndexValid(index);
    }

    /**
     * Returns the manager's common-stack count, which is a separate figure from
     * getWindowStackCount below.
     */
    public int getStackCount() {
        return manager.getCommonWindowStackCount();
    }

    public WindowStack getWindowStack(int index) {
        return manager.getWindowStack(index);
    }

    public int getCurrentStackIndex() {
        return manager.getCurrentWindowStackIndex();
    }

    public AbsWindow getStackRootWindow(int index) {
        return manager.getStackRootWindow(index);
    }

    public int indexOfStackWithRoot(AbsWindow window) {
        return manager.indexOfStackWithRoot(window);
    }

    public int getTracelessStackCount() {
        return manager.getTracelessWindowStackCount();
    }

    /**
     * Returns every stack the manager holds, unlike getStackCount and getTracelessStackCount.
     */
    public int getWindowStackCount() {
        return manager.getWindowStackCount();
    }

    public void setCommonStackCount(int count) {
        manager.setCommonStackCount(count);
    }
}
