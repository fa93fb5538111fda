package com.alrivik.services.download;

import android.text.TextUtils;

import java.util.Locale;

import cms.CmsConfig;
import com.ucweb.common.util.network.URLUtil;

/**
 * Tells the download addresses whose host wants its own user agent: hosts listed in CMS
 * (";"-separated); a listed host matches its subdomains too.
 */
public final class DownloadUrlChecker {

    static final String KEY_HOSTS = "cms_download_host_user_agent_list";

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
        String config = CmsConfig.getString(KEY_HOSTS, "");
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
