/*
 * Hands the deep link's full URL to FlutterStartupManager.openFlutterApp and always reports the
 * link as handled by returning true.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.alrivik.feature.flutter.FlutterStartupManager;

public class FlutterDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        FlutterStartupManager.getInstance().openFlutterApp(deepLink.getUrl());
        return true;
    }
}
