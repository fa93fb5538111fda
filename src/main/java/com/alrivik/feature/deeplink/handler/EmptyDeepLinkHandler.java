/*
 * Implements DeepLinkHandler without declaring any members, adding no behaviour of its own.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLinkHandler;

public class EmptyDeepLinkHandler implements DeepLinkHandler {
}
