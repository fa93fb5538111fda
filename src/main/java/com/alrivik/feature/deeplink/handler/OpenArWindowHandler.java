/*
 * Opens the AR window from a deep link and returns true; if ArWindowRouter.open throws any
 * exception, it logs the error and returns false.
 */
package com.alrivik.feature.deeplink.handler;

import ar.ArWindowRouter;
import logging.Logger2;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

// 开启ar窗口
public class OpenArWindowHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            ArWindowRouter.open(deepLink);
            return true;
        } catch (Exception e) {
            Logger2.error("parse open ar window parameters error", e);
        }
        return false;
    }
}
