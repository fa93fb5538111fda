package com.alrivik.feature.deeplink.handler;

import java.util.HashMap;

import app.deeplink.DeepLink;
import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * Runs before the cloud drive shelf opens from a link: the route is reported as a virtual page
 * view, with the page the link names and the link itself, as the other shelf links report theirs.
 */
final class CloudDriveBookOpener {

    private CloudDriveBookOpener() {
    }

    static void prepare(DeepLink deepLink) {
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.put("target_page", deepLink.getPage());
        pageParams.put("schema", deepLink.getUrl());
        ServiceLocator.get(EventService.class).trackEvent("page_virtual", "page_virtual", "route_from", pageParams);
    }
}
