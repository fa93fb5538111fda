/*
 * Signs compass prefetch requests before they go out. When a request's headers carry "x-uc-sign",
 * that header is removed and its value is used as the sign. The sign, together with the url's host
 * and path and the HMAC-SHA1 signature level, builds a SignatureConfig that SignedRequestHelper
 * receives along with the request's header map wrapped in a HeaderMapAdapter. A null request, an
 * empty url or a request without the header is left alone.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.uc.compass.export.module.IPrefetchService;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.ucweb.common.util.network.URLUtil;

import signing.SignedRequestHelper;

import java.util.Map;

public class CompassPrefetchService implements IPrefetchService {

    /**
     * Returns the one lazily created instance held by SingletonHolder.
     */
    public static CompassPrefetchService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void beforePrefetch(IRequest request) {
        if (request != null) {
            String url = request.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (request.getHeaders() != null && request.getHeaders().containsKey("x-uc-sign")) {
                    // Removing the header means the marker is gone from the request even when an
                    // empty value stops the signing below.
                    String sign = request.getHeaders().remove("x-uc-sign");
                    if (TextUtils.isEmpty(sign)) {
                        return;
                    }

                    SgiLogger.log("compass prefetch sign url:" + url, false);
                    Map<String, String> headers = request.getHeaders();
                    SignedRequestHelper.requestWithSignature(url, new SignatureConfig(
                            URLUtil.getHost(url),
                            0,
                            URLUtil.getPath(url),
                            0,
                            sign,
                            SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.getCode()
                    ), new HeaderMapAdapter(this, headers));
                }
            }
        }
    }

    @Override
    public String getName() {
        return "PrefetchServiceImpl";
    }

    private static class SingletonHolder {
        public static final CompassPrefetchService INSTANCE = new CompassPrefetchService();
    }
}
