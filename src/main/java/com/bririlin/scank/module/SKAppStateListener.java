package com.bririlin.scank.module;

import appstate.AppStateMonitor;

/**
 * The scan module's listener of the app's activity events (HostServices.getAppStateListener); it
 * keeps the hooks of AppStateMonitor.Listener, which do nothing unless overridden.
 */
public class SKAppStateListener implements AppStateMonitor.Listener {
}
