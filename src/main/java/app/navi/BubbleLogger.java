package app.navi;

import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * Logs shows and clicks of navigation bubbles ("long" for the bubble under a widget, "short" for
 * the Lottie on its icon) through NaviBubbleLog.
 */
public final class BubbleLogger {
    private BubbleLogger() {
    }

    public static void logDisplay(WidgetInfo info, String type) {
        log("display", info, type);
    }

    public static void logClick(WidgetInfo info, String type) {
        log("click", info, type);
    }

    public static void logBubbleShow(WidgetInfo info, String type) {
        log("bubble show", info, type);
    }

    public static void logBubbleClick(WidgetInfo info, String type) {
        log("bubble click", info, type);
    }

    private static void log(String action, WidgetInfo info, String type) {
        if (info == null) {
            NaviBubbleLog.logBubble(action + " type = " + type);
            return;
        }
        NaviBubbleLog.logBubble(action + " type = " + type + " , title = " + info.getTitle()
                + " , url = " + info.getUrl() + " , mid = " + info.getBubbleInfo("bubble_mid")
                + " , dataId = " + info.getBubbleInfo("bubble_data_id"));
    }
}
