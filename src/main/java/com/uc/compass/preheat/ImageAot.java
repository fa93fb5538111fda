package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.export.module.INetworkService;

import java.util.List;

/**
 * Ahead-of-time work for the images a manifest lists for a page: each one is fetched into the
 * HTTP cache, so the page finds it at hand when it decodes it.
 */
final class ImageAot {

    private ImageAot() {
    }

    static void preDecode(List<String> urlList) {
        INetworkService networkService = PrefetchHelper.getNetworkService();
        if (networkService == null || urlList == null) {
            return;
        }
        for (String url : urlList) {
            if (!TextUtils.isEmpty(url)) {
                networkService.prefetch(url, PrefetchHelper.userAgent(), null);
            }
        }
    }
}
