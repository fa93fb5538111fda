/*
 * Lazily created singleton that a web view consults for each resource request. It returns null,
 * which in the WebView contract lets the request load normally, unless a CMS switch enables
 * interception, the URL is a network URL and it contains the transcode host, in which case it
 * answers with an empty response. The singleton lookup, the whole method and the switch read each
 * have their own ISurgeon dispatch key.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.ucweb.common.util.network.URLUtil;

import cms.CmsConfig;

public class WebResourceInterceptor {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The holder class is initialised only on first access to instance, so by class loading rules
     * the singleton is built lazily and exactly once, even across threads.
     */
    private static class InstanceHolder {
        static WebResourceInterceptor instance = new WebResourceInterceptor();
    }

    private WebResourceInterceptor() {
    }

    public static WebResourceInterceptor getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (WebResourceInterceptor) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest) {
        boolean booleanValue;
        ISurgeon iSurgeon = $surgeonFlag;

        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (WebResourceResponse) iSurgeon.surgeon$dispatch("2", new Object[]{this, webResourceRequest});
        }
        // Requests without a URL are never intercepted.
        if (webResourceRequest == null || webResourceRequest.getUrl() == null) {
            return null;
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "3")) {
            booleanValue = ((Boolean) iSurgeon2.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        } else {
            // Read on every request, passing true as the default value.
            booleanValue = CmsConfig.getBoolean("cms_enable_intercept_web_reader_pre_create_url", true);
        }
        if (!booleanValue) {
            return null;
        }
        String uri = webResourceRequest.getUrl().toString();
        // Only URLs that URLUtil treats as network URLs reach the host check.
        if (!URLUtil.isNetworkUrl(uri)) {
            return null;
        }
        // Requests to the transcode host are answered with an empty response
        if (uri.contains("vctranscode-ac48db18.com")) {
            // Empty MIME type and encoding with a null input stream supply no body for the
            // resource.
            return new WebResourceResponse("", "", null);
        }
        return null;
    }
}
