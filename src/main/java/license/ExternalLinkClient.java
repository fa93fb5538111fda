/*
 * WebView client that records the URL of each page as it starts loading and routes user-tapped
 * links: web and javascript: URLs load in the same WebView, and other schemes go to an external
 * activity by intent.
 */
package license;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import appcontext.AppContextHolder;

class ExternalLinkClient extends WebViewClient {

    /**
     * Written in onPageStarted and read by WebPageDialog's JavaScript bridge methods, which
     * WebView calls off the UI thread, hence volatile; null until the first page starts.
     */
    private volatile String currentUrl;

    String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView.HitTestResult result = view.getHitTestResult();
        // With no hit target, returning false lets WebView load the URL itself; any tapped link
        // returns true and is handled here, and an empty URL is simply dropped.
        if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
            if (!TextUtils.isEmpty(url)) {
                String scheme = Uri.parse(url).getScheme();
                // A URL with no scheme is treated like a web URL and loaded in place.
                if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || url.startsWith("javascript:") || url.startsWith("JAVASCRIPT:")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = null;
                    if (url.startsWith("")) {
                        // Launch failures, such as no app handling the intent, are caught and
                        // ignored, so the WebView stays on its current page.
                        try {
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContextHolder.getContext().startActivity(intent);
                        } catch (Throwable e) {
                        }
                    } else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                        try {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContextHolder.getContext().startActivity(intent);
                        } catch (Throwable e) {
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
