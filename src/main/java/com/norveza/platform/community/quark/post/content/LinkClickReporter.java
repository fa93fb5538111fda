package com.norveza.platform.community.quark.post.content;

import android.util.Log;

/**
 * Notes a deeplink in a post or reply that could not be followed (empty, or its tracking failed),
 * with the post and reply it sat in. The tree names no stat for it, so it goes to the log.
 */
public final class LinkClickReporter {

    private static final String TAG = "LinkClickReporter";

    private LinkClickReporter() {
    }

    public static void report(String link, String postId, String replyId) {
        Log.w(TAG, "deeplink not followed: link=" + link + " post=" + postId + " reply=" + replyId);
    }
}
