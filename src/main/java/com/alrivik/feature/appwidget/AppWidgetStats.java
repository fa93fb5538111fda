package com.alrivik.feature.appwidget;

/**
 * Reports the outcome of adding a desktop widget of a type id (e.g. "widget_album_2x2_add") as
 * the add-result event of {@link AppWidgetStat}.
 */
public class AppWidgetStats {

    public void statAddSuccess(String widgetTypeId) {
        AppWidgetStat.statPermissionAddResult(widgetTypeId, "success");
    }

    public void statAddFailed(String widgetTypeId) {
        AppWidgetStat.statPermissionAddResult(widgetTypeId, "fail");
    }
}
