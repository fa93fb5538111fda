/*
 * Runnable that, once it runs, checks the held WebView's current URL and, when that URL contains
 * the preview path, appends a timing mark to the shared trace record and commits it. Nothing
 * happens for a null WebView, an empty URL or a URL without the path.
 */
package app.bridge;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import trace.TraceContext;

public final class PreviewPageTimer implements Runnable {
    public final WebView webView;

    public PreviewPageTimer(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        WebView webView = this.webView;
        // A null WebView makes the run a no-op.
        if (webView != null) {
            try {
                String url = webView.getUrl();
                // isEmpty covers both null and "", so contains is reached only with a real URL.
                if (!TextUtils.isEmpty(url) && url.contains("/blm/word-378/")) {
                    // The appended record replaces the shared timeRecord before commit, so commit
                    // sees the new mark.
                    TraceContext.timeRecord = TraceContext.appendTime(TraceContext.timeRecord, "sPreviewPageT2Time");
                    TraceContext.commit();
                }
            } catch (Exception e) {
            }
        }
    }
}
