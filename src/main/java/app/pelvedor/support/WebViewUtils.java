/*
 * Returns the hash code of the page data's WebView, or 0 when the data or its WebView is null.
 */
package app.pelvedor.support;

import gt0.AddMorePageData;

/**
 * WebView utils
 */
public final class WebViewUtils {

    public static int webViewHashCode(AddMorePageData addMorePageData) {
        return (addMorePageData == null || addMorePageData.getWebView() == null)
                ? 0 : addMorePageData.getWebView().hashCode();
    }

}
