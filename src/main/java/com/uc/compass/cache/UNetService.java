/*
 * Implements the network service on the UNet stack. It warms connections and issues prefetch
 * requests for urls that HttpUtil.isHttpScheme accepts, with each call wrapped in a scoped trace
 * event. A prefetch builds an HttpRequest with HTTP cache enabled, copies the caller's headers,
 * user agent and extra info into it, and maps flag bits onto deep-prefetch options. It then either
 * fires the request without blocking or hands the builder to a ToolPanelCallback, which runs at
 * once or after engine init reports. The single instance is created lazily.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.module.INetworkService;
import com.uc.webview.export.extension.U4Engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UNetService implements INetworkService {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that happen only once, even across threads.
     */
    private static final class Holder {
        private static final UNetService INSTANCE = new UNetService();
    }

    public static UNetService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void addPreconnection(String url) {
        try (TraceEvent ignored = TraceEvent.scoped("UNetService.addPreconnection_" + url)) {
            // Urls that isHttpScheme rejects are ignored without error, and the trace scope still
            // closes.
            if (HttpUtil.isHttpScheme(url)) {
                UnetManager.getInstance().addPreconnection(url, 1);
            }
        }
    }

    @Override
    public void prefetch(String url, String userAgent, Map<String, String> headers) {
        // Short form with no extra info or deep-prefetch keys, allowRequestWait false and flags 0,
        // so it always takes the plain non-blocking path.
        prefetch(url, userAgent, headers, null, null, false, 0);
    }

    @Override
    public void prefetch(String url, String userAgent, Map<String, String> headers, Map<String, String> extraInfo, List<String> deepPrefetchPrimitiveKeys, boolean allowRequestWait, int flags) {
        try (TraceEvent ignored = TraceEvent.scoped("UNetService.prefetchResource_" + url)) {
            //校验http
            if (!HttpUtil.isHttpScheme(url)) return;

            //创建请求
            HttpRequestInfo.Builder builder = new HttpRequest.Builder()
                    .url(url)
                    .enableHttpCache(true);
            if (headers != null && !headers.isEmpty()) {
                // The headers are copied into a new HashMap, so later changes to the caller's map
                // do not reach the builder.
                builder.addHeaders(new HashMap<>(headers));
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader("User-Agent", userAgent);
            }
            if (extraInfo != null) {
                for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty or null key or value are dropped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.extraInfo(key, value);
                    }
                }
            }
            // flag bit 1: deep prefetch
            if ((flags & 1) != 0) {
                builder.enableDeepPrefetch(true);
            }
            // flag bit 4: skip the deep prefetch response header check
            if ((flags & 4) != 0) {
                builder.skipDeepPrefetchResponseHeaderCheck(true);
            }
            builder.resourceType(11);

            // For example, flags 5 sets deep prefetch and skips the header check. With
            // allowRequestWait false, the request is then sent right here and the method returns.
            if (!allowRequestWait) {
                //普通预请求,非阻塞
                builder.build().prefetch();
                return;
            }

            // flag bit 2: wait for the engine init process before starting
            boolean disableWaitOtherRequest = (flags & 2) != 0;
            ToolPanelCallback callback = new ToolPanelCallback(builder, disableWaitOtherRequest, url);
            //预请求等待模式
            if (disableWaitOtherRequest) {
                // InitCompleteCallback runs the callback only when init reports 1, so with bit 2
                // set the prefetch starts only after that value arrives.
                U4Engine.addInitProcessCallback(new InitCompleteCallback(callback));
            } else {
                callback.run();
            }
        }
    }

    @Override
    public String getName() {
        return "UNetService";
    }
}
