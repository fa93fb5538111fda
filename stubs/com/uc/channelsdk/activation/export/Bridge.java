/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.export;

import android.content.Intent;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's entry: package info the host reports, and links read from start intents. */
public class Bridge {
    private static final Bridge sInstance = new Bridge();

    private final Map<String, String> packageInfo = new ConcurrentHashMap<>();

    public static Bridge getInstance() {
        return sInstance;
    }

    public void updatePackageInfo(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            packageInfo.remove(key);
        } else {
            packageInfo.put(key, value);
        }
    }

    public Map<String, String> getPackageInfo() {
        return Collections.unmodifiableMap(packageInfo);
    }

    /** The link in the intent's data, or null. */
    public UCLink parseUCLink(Intent intent, boolean consume) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        UCLink link = UCLinkParser.parseUCLink(intent.getData());
        if (link != null && consume) {
            intent.setData(null);
        }
        return link;
    }
}
