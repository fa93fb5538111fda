package com.alrivik.services.download;

import android.text.TextUtils;

import java.util.Locale;

import com.ucweb.common.util.network.URLUtil;

/**
 * Tells the download addresses whose host wants its own user agent: hosts listed in CMS
 * (";"-separated); a listed host matches its subdomains too.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class DownloadUrlChecker {


    private DownloadUrlChecker() {
    }

    public static boolean matches(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String config = "";
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        for (String entry : config.split(";")) {
            String h = entry.trim().toLowerCase(Locale.ROOT);
            if (!h.isEmpty() && (host.equals(h) || host.endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
