/*
 * Wraps a WebResourceRequest and forwards header, URL and main-frame queries to it. Only wrap sets
 * the stored request.
 */
package app.webrequest;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;

import java.util.Map;

public class RequestWrapper {
    private WebResourceRequest request;

    public static RequestWrapper wrap(WebResourceRequest request) {
        RequestWrapper wrapper = new RequestWrapper();
        wrapper.request = request;
        return wrapper;
    }

    public Map<String, String> getHeaders() {
        return request.getRequestHeaders();
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public boolean isMainFrame() {
        return request.isForMainFrame();
    }
}
