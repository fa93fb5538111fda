/*
 * Host queries for page readiness, fullscreen state and per-event custom stat data, plus a sink
 * for Compass page events.
 */
package webview;

import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

public interface WebViewEventListener {
    boolean isPageReady();

    boolean isFullscreen();

    boolean isCustomStatEnabled();

    Map<String, String> getCustomStatData(String eventName);

    void onCompassPageEvent(ICompassWebView view, String type, boolean isMainFrame, int state);
}
