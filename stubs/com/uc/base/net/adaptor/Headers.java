/*
 * Stand-in for the legacy network SDK's response headers (com.uc.base.net.adaptor), which no
 * public registry serves.
 */
package com.uc.base.net.adaptor;

import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;

public class Headers {
    private final HttpHeaders mHeaders;

    public Headers(HttpHeaders headers) {
        mHeaders = headers != null ? headers : new HttpHeaders();
    }

    /** The first value of name, or null. */
    public String getFirstHeader(String name) {
        HttpHeader header = mHeaders.find(name);
        return header != null ? header.getValue() : null;
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }
}
