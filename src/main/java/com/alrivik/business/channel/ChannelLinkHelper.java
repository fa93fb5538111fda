package com.alrivik.business.channel;

/**
 * Link handling for pages opened from a channel; the app's own links go to the deep link router.
 */
public final class ChannelLinkHelper {

    private ChannelLinkHelper() {
    }

    /** See {@link QuarkLinkHelper#handleLinkString}. */
    public static boolean handleLinkString(String url) {
        return QuarkLinkHelper.handleLinkString(url);
    }
}
