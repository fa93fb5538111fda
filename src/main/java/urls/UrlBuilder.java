package urls;

import app.novel.server.ServerUrls;

import com.ucweb.common.util.network.URLUtil;

/** Builds the urls of the book service: a path on the service's host, and parameter removal. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The path on the book service's host for the current environment (see {@link ServerUrls}). */
    public static String[] build(String path) {
        return ServerUrls.prefixWithBaseUrl(path);
    }

    public static String removeParam(String url, String key) {
        return URLUtil.removeParam(url, key);
    }
}
