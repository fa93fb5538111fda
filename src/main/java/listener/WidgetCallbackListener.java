package listener;

import widgetbase.ResultCallback;

/** The calls a home-screen widget's manager answers: updates, enable/remove, and the rank data. */
public interface WidgetCallbackListener {
    void updateWidget(String widgetId);

    void updateWidgetTime(String widgetId);

    void updateWidgetData(String widgetId, String type, String result);

    void onWidgetEnabled(int widgetId);

    void onWidgetRemoved(String widgetId);

    void loadSearchRank(String type, ResultCallback callback);
}
