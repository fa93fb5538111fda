/*
 * Adapts UrlUtils.resolveUrl to the UrlUtils.UrlProcessor interface, passing each url straight
 * through.
 */
package com.alrivik.feature.clouddrive.video;

import urls.UrlUtils;

public final class VideoUrlResolver implements UrlUtils.UrlProcessor {
    @Override
    public final String resolve(String url) {
        return UrlUtils.resolveUrl(url);
    }
}
