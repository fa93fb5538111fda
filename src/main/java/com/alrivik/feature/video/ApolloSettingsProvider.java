/*
 * Answers the media player's settings queries from app-side sources. Before the web core reports
 * ready, user agent and cookie lookups return an empty string. Boolean keys get either fixed
 * answers or a value from the CD parameter service, while string and int keys come from the CMS
 * config with an empty default.
 */
package com.alrivik.feature.video;

import android.net.Uri;

import com.uc.apollo.Settings;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.webcore.WebCoreManager;

class ApolloSettingsProvider implements Settings.Provider {
    public ApolloSettingsProvider() {
    }

    @Override
    public String getUserAgent(Uri uri) {
        String agent = "";
        if (WebCoreManager.getInstance().isCoreReady()) {
            // A null uri or host leaves the empty string as the lookup key, so the user agent
            // manager is still called.
            String host = uri != null ? uri.getHost() : null;
            if (host != null) {
                agent = host;
            }
            agent = UserAgentManager.getInstance().getUserAgent(agent);
        }
        return agent;
    }

    @Override
    public String getCookie(Uri uri) {
        if (WebCoreManager.getInstance().isCoreReady() && uri != null) {
            return CookieManager.getInstance().getCookie(uri.toString());
        }
        return "";
    }

    @Override
    public boolean getBoolValue(String key) {
        // Two keys get fixed answers. Every other key is true only when its CD parameter is
        // exactly "1", so "true", "2" or a missing value all read as false.
        if ("UseHWAccelerated".equals(key)) {
            return true;
        } else if ("EnableFullscreen".equals(key)) {
            return false;
        } else {
            String value = CDParamsService.getInstance().getParamValue(key);
            if ("1".equals(value)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String getStringValue(String key) {
        return CMSService.getInstance().getParamConfig(key, "");
    }

    @Override
    public int getIntValue(String key) {
        String value = CMSService.getInstance().getParamConfig(key, "");
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public float getFloatValue(String key) {
        return 0.0F;
    }
}
