package com.alrivik.ui.base.environment.windowmanager;

/** The window manager as a set of stacks; see {@link WindowManager}. */
public interface StackWindowManager extends WindowManager {
}
