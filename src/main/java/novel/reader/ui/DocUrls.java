/*
 * Prefixes a path with a base URL that is resolved once and then cached.
 */
package novel.reader.ui;

import android.text.TextUtils;

import app.bridge.js.DocReaderHostProvider;

public class DocUrls {
    public interface BaseUrlProvider {
        String getHost();
    }

    private static BaseUrlProvider provider;
    private static String baseUrl; // 已解析并缓存的 base url

    public static String resolveUrl(String path) {
        // 如果尚未解析或清空，尝试从 provider 获取
        if (baseUrl == null && provider != null) {
            String h = provider.getHost();
            if (!TextUtils.isEmpty(h)) {
                baseUrl = h;
            }
        }

        // The default is cached as well, so a provider set later, or a host that becomes non-empty
        // later, is never consulted.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://doc-reader.example";
        }
        return baseUrl + path;
    }
    public static void setProvider(BaseUrlProvider p) {
        provider = p;
    }
}
