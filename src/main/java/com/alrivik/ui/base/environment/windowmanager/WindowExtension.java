package com.alrivik.ui.base.environment.windowmanager;

/** Hears window switches; the same contract as {@link WindowSwitchListener}. */
public interface WindowExtension extends WindowSwitchListener {
}
