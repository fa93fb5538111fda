/*
 * Rewrites an image URL so the image server returns a resized and possibly WebP version of it.
 * Every switch, suffix and host list is read from CmsConfig on each call. resizeImageUrl picks a
 * query format by host family and otherwise falls back to appendResizeParams, which always asks
 * for width 200 in the x-oss-process form. Any exception returns the URL unchanged.
 */
package com.talvovex.publish.utils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.net.URL;

import urlutil.StringCrypto;

import cms.CmsConfig;

public class ImageUrlResizer {
    private static transient ISurgeon $surgeonFlag;

    public static String resizeImageUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{url});
        }
        String adpater_url = url;

        try {
            // When the degrade switch is 1, the host checks are skipped and every URL goes through
            // appendResizeParams.
            boolean uploadOriginalDegrade = CmsConfig.getInt("astudio_pub_image_resize", 0) == 1;
            int resize_value = CmsConfig.getInt("astudio_pub_image_resize_value", 200);
            String webpFormat = CmsConfig.getString("astudio_pub_image_format_webp", "/format,webp");
            String proWebpFormat = CmsConfig.getString("astudio_pub_image_format_pro_webp", "");
            String zbHosts = CmsConfig.getString("astudio_pub_image_zb_host", "zb-cdn.example,zb-studio.example");
            String wsHosts = CmsConfig.getString("astudio_pub_image_ws_host", "workspace-cdn.example");
            String otherHosts = CmsConfig.getString("astudio_pub_image_other_host", "nohost");
            if (uploadOriginalDegrade) {
                return appendResizeParams(url);
            } else {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                // A URL without a host is returned as is, and a malformed URL throws and is caught
                // below, which also returns the input.
                if (host == null || host.isEmpty()) {
                    return url;
                }
                String query = urlObj.getQuery();
                boolean hasParams = query != null && !query.isEmpty();
                // Host lists are plain strings tested with contains, so a host matches when its
                // text appears anywhere in the comma-separated value; the lists are checked in the
                // order workspace, zb, other.
                if (wsHosts.contains(host)) {
                    if (!hasParams) {
                        adpater_url = url + "?image_process=resize,w_" + resize_value + proWebpFormat;
                    } else {
                        adpater_url = url + "&image_process=resize,w_" + resize_value + proWebpFormat;
                    }
                } else if (zbHosts.contains(host)) {
                    if (!hasParams) {
                        adpater_url = url + "?x-oss-process=image/resize,w_" + resize_value + webpFormat;
                    } else {
                        adpater_url = url + "&x-oss-process=image/resize,w_" + resize_value + webpFormat;
                    }
                } else if (otherHosts.contains(host)) {
                    // Hosts in the "other" list keep their URL untouched; the default list is the
                    // single entry "nohost".
                    return url;
                } else {
                    adpater_url = appendResizeParams(url);
                }

                return adpater_url;
            }
        } catch (Exception e) {
            adpater_url = url;
        }

        return adpater_url;
    }

    private static String appendResizeParams(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{url});
        }
        String webpFormat = CmsConfig.getString("astudio_pub_image_format_webp", "/format,webp");
        String key = "x-oss-process";
        String value = "image/resize,w_200";
        // The WebP suffix is added after the whole URL that appendQueryParameter returns.
        return StringCrypto.appendQueryParameter(url, key, value) + webpFormat;
    }
}
