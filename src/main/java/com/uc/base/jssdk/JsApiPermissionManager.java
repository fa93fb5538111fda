package com.uc.base.jssdk;

import android.net.Uri;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Decides which callers may use the JS APIs. A caller is let in when its URL is a local page
 * (file or asset) or its host, or a parent domain of it, has been added as trusted; everything
 * else is refused.
 */
public class JsApiPermissionManager {
    private static final JsApiPermissionManager sInstance = new JsApiPermissionManager();

    private final Set<String> mTrustedHosts = new CopyOnWriteArraySet<>();

    public static JsApiPermissionManager getInstance() {
        return sInstance;
    }

    public void addTrustedHost(String host) {
        if (host != null && !host.trim().isEmpty()) {
            mTrustedHosts.add(host.trim().toLowerCase(Locale.ROOT));
        }
    }

    public void removeTrustedHost(String host) {
        if (host != null) {
            mTrustedHosts.remove(host.trim().toLowerCase(Locale.ROOT));
        }
    }

    /** Whether any native module provides this API. */
    public boolean hasApi(String api) {
        return JsSdkBridge.getInstance().hasApi(api);
    }

    public boolean checkPermission(String url, String api, String ticket) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme) || "asset".equalsIgnoreCase(scheme)) {
            return true;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String trusted : mTrustedHosts) {
            if (host.equals(trusted) || host.endsWith("." + trusted)) {
                return true;
            }
        }
        return false;
    }
}
