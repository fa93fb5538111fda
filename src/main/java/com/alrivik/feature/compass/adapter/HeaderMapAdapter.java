/*
 * Lets header configuration code read and write a plain header map. hasSignature reports whether
 * "clt-acs-sign" holds a non-null value. setHeader writes into the same map the caller passed in,
 * so the map's owner sees every change. A null map makes hasSignature false and setHeader a no-op.
 */
package com.alrivik.feature.compass.adapter;

import java.util.Map;

import header.HeaderConfig;

/**
 * specialization of {@link HeaderConfig.HeaderSource} over raw header map.
 */
class HeaderMapAdapter implements HeaderConfig.HeaderSource {

    final Map headers;

    HeaderMapAdapter(CompassPrefetchService service, Map headers) {
        this.headers = headers;
    }

    @Override
    public boolean hasSignature() {
        return headers != null && headers.get("clt-acs-sign") != null;
    }

    @Override
    public void setHeader(String key, String value) {
        if (headers != null) {
            headers.put(key, value);
        }
    }
}
