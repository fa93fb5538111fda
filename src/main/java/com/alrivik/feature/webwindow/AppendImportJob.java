package com.alrivik.feature.webwindow;

/**
 * Opens a web window in a new window stack for a load that cannot stay in the current one, such
 * as a secure search load started outside the home page.
 */
public interface AppendImportJob {

    /**
     * Creates the web window for the given tab in a new stack and loads the params into it.
     *
     * @param tabId        the tab the window belongs to
     * @param foreground   whether the new stack comes to the front
     * @param animated     whether the switch is animated
     * @param pushToStack  whether the window is pushed onto the new stack
     * @param canGoForward whether the window keeps its forward history
     * @param isBackStack  whether the load comes from going back
     * @param params       the params of the load
     */
    void createWebWindowInNewStack(String tabId, boolean foreground, boolean animated, boolean pushToStack,
                                   boolean canGoForward, boolean isBackStack, WebWindowParams params);
}
