package com.alrivik.business.channel;

import app.request.AdRequestParams;

/**
 * Channel facts of a request.
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    /** 1 when a channel sent the request, else 0; see {@link QuarkLinkHelper#getChannelType}. */
    public static int getChannelType(AdRequestParams request) {
        return QuarkLinkHelper.getChannelType(request);
    }
}
