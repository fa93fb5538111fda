package com.uc.base.jssdk;

import android.net.Uri;

import com.alrivik.feature.webwindow.CloudDriveWebHostWhitelist;

import auth.AuthChecker;

/**
 * Decides which callers may use the JS APIs, as {@code auth.AuthChecker} does: a caller is let in
 * when its URL is a local page (file or asset), the program's own Flutter caller
 * ({@link AuthChecker#FLUTTER_CALLER}) or is on the web-host list
 * ({@link CloudDriveWebHostWhitelist}, which the CMS may replace); everything else is refused.
 */
public class JsApiPermissionManager {
    private static final JsApiPermissionManager sInstance = new JsApiPermissionManager();

    public static JsApiPermissionManager getInstance() {
        return sInstance;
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
        if ("file".equalsIgnoreCase(scheme) || "asset".equalsIgnoreCase(scheme) || AuthChecker.FLUTTER_CALLER.equals(url)) {
            return true;
        }
        return CloudDriveWebHostWhitelist.getInstance().isInWhiteList(url);
    }
}
