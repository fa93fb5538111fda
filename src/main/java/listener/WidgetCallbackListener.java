package listener;

import widgetbase.ResultCallback;

/** The calls a home-screen widget's manager answers: updates, add/delete, and the rank data. */
public interface WidgetCallbackListener {
    void updateWidget(String widgetId);

    void updateWidgetTime(String widgetId);

    void updateWidgetData(String widgetId, String type, String result);

    void onWidgetDeleted(int widgetId);

    void onWidgetAdded(String widgetId);

    void loadSearchRank(String type, ResultCallback callback);
}
