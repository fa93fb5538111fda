package ii1;

import android.webkit.ValueCallback;

import app.widget2.WidgetLogger;

/**
 * Fetches the story list the album widgets show and hands the response text to the callback: run
 * on a worker thread by the album widget managers, with the calling scene ("widget",
 * "widget_init" ...), whether fresh data is asked for, the widget type, and the paging state of
 * the last response (its server time and next cursor index; null for the first page).
 * <p>
 * The tree names no story-list endpoint, so no request is sent: the callback gets a null
 * (empty) response, which the managers treat as a failed fetch.
 */
public class FetchRequest implements Runnable {

    private final FetchParams params;
    private final ValueCallback<String> callback;
    private final String scene;
    private final boolean isFetchData;
    private final String widgetType;
    private final Long curTime;
    private final Integer cursorIndex;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public FetchRequest(FetchParams params, ValueCallback callback, String scene, boolean isFetchData,
                        String widgetType, Long curTime, Integer cursorIndex) {
        this.params = params;
        this.callback = callback;
        this.scene = scene;
        this.isFetchData = isFetchData;
        this.widgetType = widgetType;
        this.curTime = curTime;
        this.cursorIndex = cursorIndex;
    }

    @Override
    public void run() {
        WidgetLogger.appendLog("FetchRequest,scene=" + scene + " widgetType=" + widgetType
                + " isFetchData=" + isFetchData + " curTime=" + curTime + " cursorIndex=" + cursorIndex
                + ": no story-list endpoint, empty response");
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
