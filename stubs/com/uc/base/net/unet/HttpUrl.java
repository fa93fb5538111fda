/*
 * Stand-in for the UNet network SDK's URL parser (com.uc.base.net.unet), which no public registry
 * serves. A URL is valid when it has an http or https scheme and a host.
 */
package com.uc.base.net.unet;

import java.net.URI;

public final class HttpUrl {
    private final String mUrl;
    private final URI mUri;

    private HttpUrl(String url, URI uri) {
        mUrl = url;
        mUri = uri;
    }

    public static HttpUrl get(String url) {
        URI uri = null;
        if (url != null) {
            try {
                uri = new URI(url.trim());
            } catch (Exception e) {
                uri = null;
            }
        }
        return new HttpUrl(url, uri);
    }

    public boolean isValid() {
        if (mUri == null || mUri.getScheme() == null || mUri.getHost() == null) {
            return false;
        }
        String scheme = mUri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public String scheme() {
        return mUri != null ? mUri.getScheme() : null;
    }

    public String host() {
        return mUri != null ? mUri.getHost() : null;
    }

    public String path() {
        return mUri != null ? mUri.getPath() : null;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
