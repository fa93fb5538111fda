/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reads a deep link: its host is the action, its query parameters are the action's. */
public final class UCLinkParser {
    private UCLinkParser() {
    }

    /** The link, or null when uri is not one (no scheme or no action). */
    public static UCLink parseUCLink(Uri uri) {
        if (uri == null || uri.isOpaque() || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        String actionName = uri.getHost();
        if (TextUtils.isEmpty(actionName)) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return new UCLink(uri, new UCLink.Action(actionName, params));
    }

    public static UCLink parseUCLink(String link) {
        return TextUtils.isEmpty(link) ? null : parseUCLink(Uri.parse(link));
    }
}
