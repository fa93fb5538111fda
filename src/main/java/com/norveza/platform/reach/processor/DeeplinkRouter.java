/*
 * Opens a deeplink through the RouterApi from the service locator, and does nothing when no router
 * is registered.
 */
package com.norveza.platform.reach.processor;

import com.norveza.platform.framework.api.router.RouterApi;

import locator.ServiceLocator;

class DeeplinkRouter {
    static void openDeeplink(String uri) {
        RouterApi routerService = ServiceLocator.get(RouterApi.class);
        if (routerService != null) {
            routerService.openUri(uri);
        }
    }
}
