package com.alrivik.feature.deeplink.handler;

import app.request.RequestMatcher;

/**
 * Marker interface that adds nothing to RequestMatcher; implementers only supply matches.
 */
public interface EmptyLinkHandler extends RequestMatcher {
}
