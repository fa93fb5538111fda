package com.alrivik.ui.base.environment.windowmanager;

/**
 * The window callbacks under the spelling most controllers use; the same contract as
 * {@link WindowCallBacks}, so an implementation can be handed to any window.
 */
public interface WindowCallbacks extends WindowCallBacks {
}
