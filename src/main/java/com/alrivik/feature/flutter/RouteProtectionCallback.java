/*
 * Connects the window close-animation callback to route tracking on the platform UI thread. begin
 * opens a route and returns its token, and end closes the route for that token.
 */
package com.alrivik.feature.flutter;

import com.alrivik.ui.base.environment.windowmanager.CloseAnimationEnd;

import io.flutter.embedding.engine.DynamicPlatformUIThread;

class RouteProtectionCallback implements CloseAnimationEnd.Callback {
    public RouteProtectionCallback() {
    }

    @Override // com.alrivik.ui.base.environment.windowmanager.CloseAnimationEnd.Callback
    public void end(long routeToken) {
        DynamicPlatformUIThread.endRoute(routeToken);
    }

    @Override // com.alrivik.ui.base.environment.windowmanager.CloseAnimationEnd.Callback
    public long begin() {
        // Route protection is installed each time, before a route begins.
        DynamicPlatformUIThread.installRouteProtection();
        return DynamicPlatformUIThread.beginRoute();
    }
}
