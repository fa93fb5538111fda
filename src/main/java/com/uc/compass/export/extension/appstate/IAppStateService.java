package com.uc.compass.export.extension.appstate;

import java.util.Map;

/** Tells pages which apps are alive: the script injected before a page's own scripts run. */
public interface IAppStateService {
    /** The script that hands the page the alive apps, keyed by app name. */
    String getInjectT0JS(Map<String, Object> aliveApps);

    String getName();
}
