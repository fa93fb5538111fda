/*
 * Defers routing of a deep link: when run, it passes the stored request's source string to the
 * router singleton, cast from its registrar interface.
 */
package com.alrivik.feature.deeplink.handler;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.HandlerRegistrar;

public final class DeeplinkTaskRunnable implements Runnable {
    public DeeplinkTaskRunnable(AdRequestParams request) {
        this.request = request;
    }

    @Override
    public final void run() {
        HandlerRegistrar registrar = DeeplinkRouter.getInstance();
        ((DeeplinkRouter) registrar).handle(request.getSource());
    }

    public final AdRequestParams request;
}
