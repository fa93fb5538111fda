/*
 * Picks the player parameter string from the cloud config for a video, based on the host of the
 * page the video plays on. getApolloStr reads the first entry of the CMS config under CMS_KEY. It
 * returns that entry's apolloStr only when the entry is enabled and the page host equals a
 * configured host or is a subdomain of one. The class holds no state of its own, so the shared
 * instance just gives one access point.
 */
package com.alrivik.feature.video.web;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/** The player parameter string the cloud config sets for web videos of the configured sites. */
public final class WebScApolloStrHelper {

    public static final WebScApolloStrHelper instance = new WebScApolloStrHelper();

    private static final String CMS_KEY = "cms_web_sc_video_config";

    private WebScApolloStrHelper() {
    }

    /** The parameters for the video's page, or null when no config applies. */
    public String getApolloStr(PlayerCallBackData data) {
        if (data == null) {
            return null;
        }
        CmsScVideoConfigData config = config();
        // A disabled entry, an empty parameter string or a missing host list each turn the feature
        // off for every page.
        if (config == null || !config.enable || TextUtils.isEmpty(config.apolloStr) || config.hosts == null) {
            return null;
        }
        String host = hostOf(data.getPageUrl());
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (String configured : config.hosts) {
            // The match is on whole domain labels. With configured "x.y", the hosts "x.y" and
            // "m.x.y" match, but "ax.y" does not, because the suffix needs the leading dot. Empty
            // configured entries are skipped, so an entry of "" never matches every host.
            if (!TextUtils.isEmpty(configured) && (host.equals(configured) || host.endsWith("." + configured))) {
                return config.apolloStr;
            }
        }
        return null;
    }

    private static CmsScVideoConfigData config() {
        CMSData<CmsScVideoConfigData> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, CmsScVideoConfigData.class);
        List<CmsScVideoConfigData> list = data != null ? data.getBizDataList() : null;
        // Only the first config entry counts. A missing config, or one with an empty list, gives
        // null.
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // getHost gives null when the URL has no authority, and getApolloStr treats that like
            // an unparsable URL.
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
