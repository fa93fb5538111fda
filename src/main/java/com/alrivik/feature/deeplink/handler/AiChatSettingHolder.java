/*
 * Marker interface that adds nothing beyond the RequestMatcher contract.
 */
package com.alrivik.feature.deeplink.handler;

import app.request.RequestMatcher;

public interface AiChatSettingHolder extends RequestMatcher {
}
