package com.uc.compass.router.panel;

/** Told when the user closes a panel. */
public interface IPanelListener {
    /** The panel was closed by the user; true when the listener has handled the exit. */
    boolean onExit();
}
