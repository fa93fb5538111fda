package com.alrivik.ui.base.environment.windowmanager;

/** The stack operations of the window manager as the stack-aware pages use them. */
public interface WindowManager {

    AbsWindow getTopWindow();

    WindowStack getStack(int index);

    AbsWindow getWindowBelow(AbsWindow window);

    int getStackCount();

    int getActiveStackIndex();

    void insertWindow(int stackIndex, int windowIndex, AbsWindow window, boolean animate);

    boolean popWindow(boolean animate);
}
