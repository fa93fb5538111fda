package web.monitor;

import com.alrivik.feature.searchweb.window.sgi.SgiLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stages that a web view reached (such as "pars"), each with the wall-clock time it was
 * first reached. WebViewMonitor.release forgets a web view's stages.
 */
public final class WebViewStats {

    private static final Map<Integer, Map<String, Long>> stages = new ConcurrentHashMap<>();

    private WebViewStats() {
    }

    /** Notes that the web view reached the stage now; a stage already noted keeps its first time. */
    public static void addStage(int webViewId, String stage) {
        Map<String, Long> times = stages.get(webViewId);
        if (times == null) {
            times = new ConcurrentHashMap<>();
            Map<String, Long> previous = stages.putIfAbsent(webViewId, times);
            if (previous != null) {
                times = previous;
            }
        }
        if (times.putIfAbsent(stage, System.currentTimeMillis()) == null) {
            SgiLogger.log("webview stage webViewId:" + webViewId + " stage:" + stage, false);
        }
    }

    static void release(int webViewId) {
        stages.remove(webViewId);
    }
}
