package com.uc.compass.router;

import com.uc.compass.export.module.INavigator;
import com.uc.compass.service.ModuleServices;

/** The container's router: the host's navigator, and closing the top page through it. */
public class CompassRouterManager {

    private static final CompassRouterManager INSTANCE = new CompassRouterManager();

    private CompassRouterManager() {
    }

    public static CompassRouterManager getInstance() {
        return INSTANCE;
    }

    /** The navigator the host registered, or null. */
    public INavigator getNavigatorImpl() {
        return ModuleServices.get(INavigator.class);
    }

    /** Closes the top page; nothing happens without a navigator. */
    public void close() {
        INavigator navigator = getNavigatorImpl();
        if (navigator != null) {
            navigator.pop(null);
        }
    }
}
