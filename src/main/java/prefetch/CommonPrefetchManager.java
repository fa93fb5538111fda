package prefetch;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.impl.UnetEngine;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pages that businesses asked to fetch ahead (web.commonPrefetch): each url is recorded with
 * its business when asked, so a page can tell whether it was prefetched, and the fetch itself runs
 * on the network engine in the background, into the engine's cache unless the request says not.
 */
public final class CommonPrefetchManager {

    private static final CommonPrefetchManager sInstance = new CommonPrefetchManager();

    /** Prefetched url to the business that asked for it. */
    private final Map<String, String> prefetched = new ConcurrentHashMap<>();

    private CommonPrefetchManager() {
    }

    public static CommonPrefetchManager getInstance() {
        return sInstance;
    }

    public void recordPrefetch(String url, String bizId) {
        if (url != null) {
            prefetched.put(url, bizId != null ? bizId : "");
        }
    }

    public boolean isPrefetched(String url) {
        return url != null && prefetched.containsKey(url);
    }

    /** Fetches the request's page (and the resources it counts) on the engine, off this thread. */
    public static void doPrefetch(CommonPrefetchManager manager, PrefetchRequest request, UnetEngine engine) {
        if (manager == null || request == null || engine == null) {
            return;
        }
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url(request.getUrl());
        if (request.getHeaders() != null) {
            builder.addHeaders(request.getHeaders());
        }
        builder.enableHttpCache(request.isEnableCache());
        builder.enableDeepPrefetch(request.getImgCount() + request.getLinkCount() + request.getScriptCount() > 0);
        builder.extraInfo("biz_id", request.getBizId());
        builder.extraInfo("img_count", String.valueOf(request.getImgCount()));
        builder.extraInfo("link_count", String.valueOf(request.getLinkCount()));
        builder.extraInfo("script_count", String.valueOf(request.getScriptCount()));
        builder.extraInfo("mobile_url", request.isEnableMobileUrl() ? "1" : "0");
        builder.extraInfo("location_href", request.isEnableLocationHref() ? "1" : "0");
        final HttpRequest httpRequest = builder.build();
        ThreadManager.execute(() -> {
            engine.perform(httpRequest);
            PrefetchLogger.log("prefetched " + request);
        });
    }
}
