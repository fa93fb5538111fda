/*
 * Supplies video core settings from fixed values, CD params and CMS config, and reads the user
 * agent and cookies from web services once the web core is ready.
 */
package com.alrivik.feature.video;

import android.net.Uri;

import com.uc.apollo.Settings;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.webcore.WebCoreManager;

/**
 * gives video core configs from build-in config and cloud config
 */
class VideoSettingsProvider implements Settings.Provider {
    @Override
    public boolean getBoolValue(String key) {
        // UseHWAccelerated is always true and EnableFullscreen is always false; any other key is
        // true only when its CD param equals "1", so a missing value gives false.
        if ("UseHWAccelerated".equals(key)) {
            return true;
        } else if ("EnableFullscreen".equals(key)) {
            return false;
        }
        return "1".equals(CDParamsService.getInstance().getParamValue(key));
    }

    @Override
    public String getStringValue(String key) {
        return CMSService.getInstance().getParamConfig(key, "");
    }

    @Override
    public float getFloatValue(String key) {
        // Every float key returns 0.
        return 0;
    }

    @Override
    public int getIntValue(String key) {
        int result = 0;
        // Missing or non-numeric values fall back to 0; e.g. "12" gives 12, while "" or "1.5"
        // gives 0.
        String strValue = CMSService.getInstance().getParamConfig(key, "");
        try {
            result = Integer.parseInt(strValue);
        } catch (Throwable ignored) {
        }
        return result;
    }

    @Override
    public String getUserAgent(Uri uri) {
        // Until the web core is ready, both the user agent and the cookie are empty strings.
        if (!WebCoreManager.getInstance().isReady()) {
            return "";
        }
        String userAgent = "";
        String host = uri != null ? uri.getHost() : null;
        // A null uri or host passes an empty string to the user agent lookup.
        if (host != null) {
            userAgent = host;
        }
        return UserAgentManager
                .getInstance().getUserAgent(userAgent);
    }

    @Override
    public String getCookie(Uri uri) {
        if (!WebCoreManager.getInstance().isReady() || uri == null) {
            return "";
        }
        return CookieManager.getInstance().getCookie(uri.toString());
    }

    public VideoSettingsProvider() {
    }
}
