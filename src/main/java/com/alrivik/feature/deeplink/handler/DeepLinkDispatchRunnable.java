package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.CloudDriveServiceHolder;
import app.deeplink.DeeplinkRouter;

public final class DeepLinkDispatchRunnable implements Runnable {
    public final DeepLink request;

    public DeepLinkDispatchRunnable(DeepLink request) {
        this.request = request;
    }

    /**
     * The cast relies on getInstance returning a DeeplinkRouter. Any other CloudDriveServiceHolder
     * would throw ClassCastException.
     */
    @Override
    public void run() {
        CloudDriveServiceHolder dispatcher = DeeplinkRouter.getInstance();
        String url = request.getUrl();
        ((DeeplinkRouter) dispatcher).canHandle(url);
    }
}
