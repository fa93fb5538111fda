package com.alrivik.ui.base.environment.windowmanager;

/** A window that handles its own callbacks; the same contract as {@link WindowCallbacks}. */
public interface WindowBehavior extends WindowCallbacks {
}
