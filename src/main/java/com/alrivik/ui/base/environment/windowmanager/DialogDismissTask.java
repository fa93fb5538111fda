package com.alrivik.ui.base.environment.windowmanager;

/** Marks the window stack manager as the receiver of its environment's stack events. */
public interface DialogDismissTask {
}
