package com.alrivik.business.channel;

/**
 * Tells the app's reading links apart from other urls.
 */
public final class ChannelUrlMatcher {

    private ChannelUrlMatcher() {
    }

    /** Whether the url is a reading link; see {@link QuarkLinkHelper#isDalmeRiaLink}. */
    public static boolean matches(String url) {
        return QuarkLinkHelper.isDalmeRiaLink(url);
    }
}
