package com.uc.compass.export.module.message;

import com.uc.compass.export.WebCompass;

/**
 * The JS bridge of one Compass web view: the page calls native handlers through it, and native
 * code dispatches events back to the page.
 */
public interface ICompassJSBridge extends IJSRoute {
    /** The container (app) the page runs in; handlers read the manifest and lifecycle from it. */
    void setApp(WebCompass.IContainer app);

    /** Drops the bridge's pending callbacks and references; called when the web view is destroyed. */
    void release();
}
