package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLinkHandler;

/**
 * Adds nothing of its own beyond the DeepLinkHandler interface.
 */
public class StubDeepLinkHandler implements DeepLinkHandler {
}
