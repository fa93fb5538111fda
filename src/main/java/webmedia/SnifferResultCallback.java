/*
 * Holds a page's url, title and referer and, when a window value arrives, passes them to one of
 * two sniffing entry points.
 */
package webmedia;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SniffResourceFetcher;
import com.alrivik.feature.clouddrive.sniffer.WebSnifferManager;
import com.alrivik.feature.webwindow.WebWindow;

/**
 * 接收 WebWindow 的回调：有窗口时交给窗口嗅探处理，否则直接交给资源嗅探处理。
 */
public final class SnifferResultCallback implements ValueCallback<WebWindow> {

    public final String title;

    public final String url;

    public final String referer;

    /**
     * The argument order is url, title, referer, which differs from the field order; both targets
     * receive url, title, referer.
     */
    public SnifferResultCallback(String url, String title, String referer) {
        this.url = url;
        this.title = title;
        this.referer = referer;
    }

    @Override
    public void onReceiveValue(WebWindow webWindow) {
        String url = this.url;
        String title = this.title;
        String referer = this.referer;
        // A null window falls back to fetching the resource directly by url.
        if (webWindow != null) {
            WebSnifferManager.getInstance().sniff(webWindow, url, title, referer);
        } else {
            SniffResourceFetcher.getInstance().fetch(url, title, referer);
        }
    }
}
