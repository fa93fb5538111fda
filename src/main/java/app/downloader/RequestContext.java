/*
 * Supplies a request's page url, referrer and Bundle, plus per-url cookie, user agent and extra
 * headers.
 */
package app.downloader;

import android.os.Bundle;

import java.util.Map;

public interface RequestContext {
    String getPageUrl();
    Bundle getBundle();
    void addHeaders(String url, Map<String, String> headers);
    String getReferrer();
    String getCookie(String url);
    String getUserAgent(String url);
}
